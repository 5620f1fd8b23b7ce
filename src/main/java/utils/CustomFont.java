/*
 * Wraps HTML for display in a WebView with one regular sans-serif font.
 */
package utils;

/**
 * Font helpers for text the app shows in a WebView.
 */
public class CustomFont {

    /**
     * Wraps an HTML fragment in a page whose body uses the app's regular font (the platform's
     * regular sans-serif). The result is meant for WebView.loadDataWithBaseURL with "text/html".
     */
    public static String getTypeFaceForWebviewRegular(String html) {
        // A null html gives an empty body. Non-null html is inserted as is, without escaping. The
        // viewport meta tag makes the page width follow the device width.
        return "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
                + "<style type=\"text/css\">body{font-family:sans-serif;font-weight:normal;}</style>"
                + "</head><body>"
                + (html == null ? "" : html)
                + "</body></html>";
    }
}
