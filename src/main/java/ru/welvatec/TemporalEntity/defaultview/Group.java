/*
 * Holds a group of rows and items for a default view, with display settings such as a sort code, a
 * disclosed flag and the number of items per row. The code is fixed at construction and is the
 * only field that equals and hashCode read. So two groups with the same code collapse into one in
 * a set or map key, even when their names or contents differ.
 */
package ru.welvatec.TemporalEntity.defaultview;

import java.util.ArrayList;
import java.util.List;

public class Group {
    private String code;
    private String name;
    private String sortCode;
    private Boolean disclosed;
    private Integer qtyItemsInRow;
    
    /**
     * Both lists start empty and the getters return them directly, so callers fill them through
     * the returned lists; no setter replaces them.
     */
    private List<Row> rows = new ArrayList<Row>();
    private List<Item> items = new ArrayList<Item>();

    public Group(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSortCode(String sortCode) {
        this.sortCode = sortCode;
    }

    public String getSortCode() {
        return sortCode;
    }

    public void setDisclosed(Boolean disclosed) {
        this.disclosed = disclosed;
    }

    public Boolean getDisclosed() {
        return disclosed;
    }

    public void setQtyItemsInRow(Integer qtyItemsInRow) {
        this.qtyItemsInRow = qtyItemsInRow;
    }

    public Integer getQtyItemsInRow() {
        return qtyItemsInRow;
    }
    
    public List<Row> getRows() {
        return rows;
    }

    public List<Item> getItems() {
        return items;
    }
    
    /**
     * Группы сравниваются только по code.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object)
           return true;
        
        if (!(object instanceof Group))
           return false;
        Group other = (Group)object;
                
        // Two groups with null codes are equal.
        if (code == null ? other.code != null : !code.equals(other.code))
           return false;
                
        return true;
    }

    /**
     * Согласован с методом equals
     */
    @Override
    public int hashCode() {
        final int PRIME = 37;
        int result = 1;
        // A null code gives a hash of 37; otherwise the hash is 37 + code.hashCode().
        result = PRIME * result + ((code == null) ? 0 : code.hashCode());
        return result;
    }
}
