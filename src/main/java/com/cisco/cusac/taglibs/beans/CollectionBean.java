package com.cisco.cusac.taglibs.beans;

import java.util.List;

public class CollectionBean
{
	public static final String KEY = CollectionBean.class.getName();

	public static final String DESCENDING = "descending";
	public static final String ASCENDING = "ascending";

	protected int rowsPerPage;
	protected int pageNumber;
	private String sortField;
	protected List itemList;
	protected String sortOrder;
	
	private int grandTotal;

	public CollectionBean()
	{
		super();

		// this is the default
		rowsPerPage = 25;

		// default page number is page 1
		pageNumber = 1;

	}

	/**
	 * @param rowsPerPage
	 *            The rowsPerPage to set.
	 */
	public void setRowsPerPage(int rowsPerPage)
	{
		this.rowsPerPage = rowsPerPage;
	}

	/**
	 * @param pageNumber
	 *            The pageNumber to set.
	 */
	public void setPageNumber(int pageNumber)
	{
		this.pageNumber = pageNumber;
	}

	/**
	 * @param sortField
	 *            The sortField to set.
	 */
	public void setSortField(String sortField)
	{
		this.sortField = sortField;
	}

	/**
	 * @param itemList
	 *            The itemList to set.
	 */
	public void setItemList(List itemList)
	{
		this.itemList = itemList;
	}

	/**
	 * @param sortOrder
	 *            The sortOrder to set.
	 */
	public void setSortOrder(String sortOrder)
	{
		this.sortOrder = sortOrder;
	}

	/**
	 * @return Returns the rowsPerPage.
	 */
	public int getRowsPerPage()
	{
		return this.rowsPerPage;
	}

	/**
	 * @return Returns the pageNumber.
	 */
	public int getPageNumber()
	{
		return this.pageNumber;
	}

	/**
	 * @return Returns the sortField.
	 */
	public String getSortField()
	{
		return this.sortField;
	}

	/**
	 * @return Returns the itemList.
	 */
	public List getItemList()
	{
		return this.itemList;
	}

	/**
	 * @return Returns the sortOrder.
	 */
	public String getSortOrder()
	{
		return this.sortOrder;
	}
	
    public void setGrandTotal(int total)
    {
    	grandTotal = total;
    }
    

    public int getGrandTotal()
    {
    	return grandTotal;
    }    
    
    public int getPageCount()
    {
		// add one to round up if there is a remainder
		int pageCount = 1;
		
		if (grandTotal % rowsPerPage == 0)
		{
			pageCount = 0;
		}
		pageCount += grandTotal / rowsPerPage;
		
		return pageCount;
    }
    
    public String toString()
    {
    	StringBuffer buffer = new StringBuffer();
    	buffer.append("CollectionBean[");
    	
    	buffer.append("grandTotal=");
    	buffer.append(grandTotal);
    	buffer.append(';');
    	
    	buffer.append("itemList=");
        buffer.append(itemList);
    	buffer.append(';');

    	buffer.append("pageNumber=");
        buffer.append(pageNumber);
    	buffer.append(';');
    	
    	buffer.append("rowsPerPage=");
        buffer.append(rowsPerPage);
    	buffer.append(';');

    	buffer.append("sortField=");
        buffer.append(sortField);
    	buffer.append(';');

    	buffer.append("sortOrder=");
        buffer.append(sortOrder);
    	buffer.append(';');
    	
    	buffer.append("]");
    	
    	return buffer.toString();
    }
}
