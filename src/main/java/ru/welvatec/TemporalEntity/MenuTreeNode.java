/*
 * Builds one node of a menu tree from a Glossary entry and links it under its parent. fill copies
 * the entry's visible name and id, asks GlossaryAccessTmp for the access roles, reads the "Order"
 * extra field and marks the node a folder when its dictionary's code is "MenuFolder". Each node
 * holds both a parent reference and a child list. fill keeps the two in step by appending the node
 * to the parent's children, while setParent and setChilds each change only one side. Equality and
 * hashing use glossId alone.
 */
package ru.welvatec.TemporalEntity;

import java.util.ArrayList;
import java.util.List;

import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryListController;
import ru.welvatec.PbSystem.TemporalEntity.GlossaryAccessTmp;
import ru.welvatec.entity.Glossary;

public class MenuTreeNode {

    public static final String CHILDS_PROPERTY_NAME = "childs";
    public static final String ROW_KEY_PROPERTY = "name";

    private List<MenuTreeNode> childs = new ArrayList();
    private Long glossId;
    private MenuTreeNode parent;
    private String name;
    private Integer sortOrder;
    private String accessRoles;
    private Boolean isFolder;

    public String getName() {
        return name;
    }

    /**
     * isFolder is a Boolean that is unboxed here, so it must be set through fill or setIsFolder
     * before this is called, or a NullPointerException follows.
     */
    public String getIcon() {
        if (isFolder) {
            return "/resources/icon/folder_ena.png";
        } else {
            return "/resources/icon/menu.png";
        }
    }

    public void fill(Glossary element, MenuTreeNode parent, GlossaryListController ejbGlossList, GlossaryController ejbGloss) {
        this.name = element.getVisibleValue();
        this.glossId = element.getId();
        GlossaryAccessTmp wrk = new GlossaryAccessTmp(glossId, ejbGloss);
        this.accessRoles = wrk.getRoles();
        // The Order value must be an Integer, because the cast rejects any other type. The zero
        // check below unboxes it, so a null value would throw.
        this.sortOrder = (Integer) element.obtainAddFieldValue("Order");

        // без заданного порядка пункт уходит в конец
        if (sortOrder == 0) {
            // For example, entries with orders 3, 0 and 7 keep 3 and 7, and the second one gets
            // 1000000.
            sortOrder = 1000000;
        }

        // The dictionary lookup must find a record; the folder test is an exact, case-sensitive
        // match on its code.
        this.isFolder = ejbGlossList.find(element.getDictId()).getCode().equals("MenuFolder");

        this.parent = parent;


        // A root node (null parent) is not registered anywhere, so the caller must keep it.
        // Calling fill twice with the same parent adds the node to the list twice.
        if (parent != null) {
            parent.getChilds().add(this);
        }

    }

    public List<MenuTreeNode> getChilds() {
        return childs;
    }

    public MenuTreeNode getParent() {
        return  parent;
    }

    /**
     * Узлы равны, если совпадает glossId
     */
    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;

        if (!(object instanceof MenuTreeNode))
            return false;
        MenuTreeNode other = (MenuTreeNode)object;

        // Two nodes whose glossId is null count as equal.
        if (glossId == null ? other.glossId != null : !glossId.equals(other.glossId))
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
        // With one field the hash is 37 + glossId.hashCode(), or 37 when glossId is null.
        result = PRIME * result + ((glossId == null) ? 0 : glossId.hashCode());
        return result;
    }

    public void setGlossId(Long glossId) {
        this.glossId = glossId;
    }

    public Long getGlossId() {
        return glossId;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setChilds(List<MenuTreeNode> childs) {
        // Replaces the list as it is and does not update the parent field of the nodes in it.
        this.childs = childs;
    }

    public void setParent(MenuTreeNode parent) {
        this.parent = parent;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setAccessRoles(String accessRoles) {
        this.accessRoles = accessRoles;
    }

    public String getAccessRoles() {
        return accessRoles;
    }

    public void setIsFolder(Boolean isFolder) {
        this.isFolder = isFolder;
    }

    public Boolean getIsFolder() {
        return isFolder;
    }
}
