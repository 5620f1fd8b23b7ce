/*
 * Holds one menu type's key, name, count and sort order, plus four transient Fav values, and
 * orders instances by sort order and then by name. Marking the Fav fields transient keeps them out
 * of Java serialization and out of Gson's default field mapping, so they hold only values set at
 * run time.
 */
package com.valdatix.models;

public class MenuTypes implements Comparable<MenuTypes>{

	int SortOrder = 0;
	int TypeCount = 0;
	String TypeKey = null;
	String TypeName = null;

	transient String FavDisplayName = null;
	transient int FavSortOrder = 0;
	transient int Favcount = 0;
	transient boolean favflag = false;

	public int getSortOrder() {
		return SortOrder;
	}

	public void setSortOrder(int sortOrder) {
		SortOrder = sortOrder;
	}

	public int getTypeCount() {
		return TypeCount;
	}

	public void setTypeCount(int typeCount) {
		TypeCount = typeCount;
	}

	public String getTypeKey() {
		return TypeKey;
	}

	public void setTypeKey(String typeKey) {
		TypeKey = typeKey;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
	
	public String getFavDisplayName() {
		return FavDisplayName;
	}

	public void setFavDisplayName(String FavDisplayName) {
		this.FavDisplayName = FavDisplayName;
	}
	
	public int getFavSortOrder() {
		return FavSortOrder;
	}

	public void setFavSortOrder(int FavSortOrder) {
		this.FavSortOrder = FavSortOrder;
	}
	
	public int getFavcount() {
		return Favcount;
	}

	public void setFavcount(int Favcount) {
		this.Favcount = Favcount;
	}
	
	public boolean isFavflag() {
		return favflag;
	}

	public void setFavflag(boolean favflag) {
		this.favflag = favflag;
	}

	/**
	 * Sort orders decide only when neither side is -1; otherwise, or on a tie, names decide.
	 * Example: sort orders 3 and 5 give -1. Sort -1 "Beta" against sort 2 "Alpha" skips the
	 * numbers and gives "Beta".compareTo("Alpha") = 1.
	 */
	@Override
	public int compareTo(MenuTypes another) {
		int EPT_SortOrderComparisonResult = 0;

		if (this.getSortOrder() != -1 && another.getSortOrder() != -1) {
			EPT_SortOrderComparisonResult = Integer.valueOf(this.getSortOrder()).compareTo(Integer.valueOf(another.getSortOrder()));
		}
		if(EPT_SortOrderComparisonResult == 0)
		{
			try {
				// toString() on a String returns the same string. A null name on either side
				// therefore throws here, the catch absorbs it, and the result stays 0.
				EPT_SortOrderComparisonResult = this.getTypeName().toString().compareTo(another.getTypeName().toString());
			}catch( Exception e)
			{
				// a missing type name leaves the items equal
			}
		}

		return EPT_SortOrderComparisonResult;
	}
}
