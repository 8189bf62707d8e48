/*
 * JSF backing bean that turns one document's fields into display groups, each laid out as
 * fixed-width rows of items for a default view of the document. On the first getGroups call,
 * fillGroups loads group definitions from a glossary dictionary keyed by the document type, adds a
 * catch-all default group and places each field by its group code from a second dictionary. Fields
 * of multimedia type also get their own extra group with file details. Groups and items are
 * sorted, empty groups dropped, and the items are padded into rows. The result is cached in the
 * bean, so setDoc must be called before the first getGroups call.
 */
package ru.welvatec.backing.PbDocument;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.DateTimeConverter;

import ru.welvatec.DocumentFieldTypes;
import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryListController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.TemporalEntity.HistoryChangeElement;
import ru.welvatec.TemporalEntity.defaultview.Group;
import ru.welvatec.TemporalEntity.defaultview.Item;
import ru.welvatec.TemporalEntity.defaultview.Row;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.entity.PbDocumentField;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.transport.PbTransportUtils;

public class DefaultViewMB {
    /**
     * Built lazily by fillGroups; null until the first getGroups call, then kept for the bean's
     * lifetime.
     */
    private List<Group> groups;
    /**
     * Holds one extra group per multimedia field that has an attached file; it is filled and
     * sorted alongside groups but held separately from it.
     */
    private List<Group> multimediaGroups;
    private PbDocument doc;
    /**
     * EJB references are looked up once, when the bean is constructed.
     */
    private PbDocumentController ejbDoc = (PbDocumentController) PbUtils.lookupEjb(PbDocumentController.class);
    private GlossaryController ejbGloss = (GlossaryController) PbUtils.lookupEjb(GlossaryController.class);
    private GlossaryListController ejbGlossList = (GlossaryListController) PbUtils.lookupEjb(GlossaryListController.class);

    public static final String FLD_GROUP = "Group";

    public static final String FLD_NMBR = "Number";

    public static final String GROUP_SORTCODE = "SortCode";

    public static final String GROUP_DISCLOSED = "Disclosed";

    public static final String GROUP_QTY_ITEMS_IN_ROW = "QtyItemsInRow";

    public static final String DEFAULT_GROUP_CODE = "default";

    /**
     * "z" sorts after most dictionary sort codes, so the default group usually comes after the
     * configured groups.
     */
    public static final String DEFAULT_GROUP_SORTCODE = "z";

    /**
     * Used for the default group and for dictionary groups whose items-per-row value is null.
     */
    private static final Integer DEFAULT_QTY_ITEMS_IN_ROW = Integer.valueOf(2);

    /**
     * Groups with a sort code sort after every group without one; those without are ordered by
     * name. For example, codes "a" and "z" give "a" first, and a null-coded group precedes both.
     */
    private static final Comparator<Group> GROUP_COMPARATOR = new Comparator<Group>() {
        @Override
        public int compare(Group g1, Group g2) {
            if ((g1.getSortCode() != null) && (g2.getSortCode() != null)) {
                return g1.getSortCode().compareTo(g2.getSortCode());
            } else if ((g1.getSortCode() != null) && (g2.getSortCode() == null)) {
                return 1;
            } else if ((g1.getSortCode() == null) && (g2.getSortCode() != null)) {
                return -1;
            } else {
                return g1.getName().compareTo(g2.getName());
            }
        }
    };

    /**
     * Same scheme as GROUP_COMPARATOR but by item number: unnumbered items come first, ordered by
     * name, then numbered items in ascending order.
     */
    private static final Comparator<Item> ITEM_COMPARATOR = new Comparator<Item>() {
        @Override
        public int compare(Item i1, Item i2) {
            if ((i1.getNmbr() != null) && (i2.getNmbr() != null)) {
                return i1.getNmbr().compareTo(i2.getNmbr());
            } else if ((i1.getNmbr() != null) && (i2.getNmbr() == null)) {
                return 1;
            } else if ((i1.getNmbr() == null) && (i2.getNmbr() != null)) {
                return -1;
            } else {
                return i1.getName().compareTo(i2.getName());
            }
        }
    };

    private Long mmId;

    /**
     * Builds the code of the dictionary that lists a type's groups; a type code "Invoice" gives
     * "InvoiceViewGroups".
     */
    public static String buildGroupsDictCode(PbDocumentType docType) {
        return docType.getCode() + "ViewGroups";
    }

    /**
     * Builds the code of the dictionary that gives each field's group and number, keyed by the
     * field code.
     */
    public static String buildFieldsDictCode(PbDocumentType docType) {
        return docType.getCode() + "ViewFields";
    }

    /**
     * Picks a JSF converter by field type code through the current FacesContext, so it needs an
     * active request; it returns null for any type not listed, such as plain strings.
     */
    public static Converter obtainConverter(String type) {
        if (DocumentFieldTypes.BOOLEAN.getCode().equals(type)) {
            return FacesContext.getCurrentInstance().getApplication().createConverter("BooleanConverter");
        } else if (DocumentFieldTypes.DATE.getCode().equals(type)) {
            // DATE keeps the standard converter's default pattern, while DATETIME below adds an
            // explicit time pattern.
            return FacesContext.getCurrentInstance().getApplication().createConverter("javax.faces.DateTime");
        } else if (DocumentFieldTypes.DATETIME.getCode().equals(type)) {
            DateTimeConverter ret = (DateTimeConverter) FacesContext.getCurrentInstance().getApplication()
                    .createConverter("javax.faces.DateTime");
            ret.setPattern("dd.MM.yyyy HH:mm:ss");
            return ret;
        } else if (DocumentFieldTypes.DICT.getCode().equals(type)) {
            return FacesContext.getCurrentInstance().getApplication().createConverter("GlossaryIdConverter");
        } else if (DocumentFieldTypes.MONEY.getCode().equals(type) ||
                DocumentFieldTypes.THOUSANDS.getCode().equals(type)) {
            return FacesContext.getCurrentInstance().getApplication().createConverter("javax.faces.BigDecimal");
        } else if (DocumentFieldTypes.KLADR.getCode().equals(type)) {
            return FacesContext.getCurrentInstance().getApplication().createConverter("KladrConverter");
        } else {
            return null;
        }
    }

    /**
     * The order matters: the default group must exist before fields are placed, sorting must
     * happen before empty groups are pruned and rows are built, and the row layout reads the final
     * item order.
     */
    private void fillGroups() {
        groups = new ArrayList<Group>();
        PbDocumentType docType = doc.getType();
        String groupsDictCode = buildGroupsDictCode(docType);
        // Without a groups dictionary for this type, only the default group exists and every field
        // lands there.
        if (ejbGlossList.findOrNull(groupsDictCode) != null) {
            // если есть описание группировки полей в справочнике
            List<Glossary> groupRecs = ejbGloss.findAllActive(groupsDictCode, PbSystemData.getServerDate());
            for (Glossary rec : groupRecs) {
                groups.add(createGroup(rec));
            }
        }

        // стандартная крышечка
        Group defaultGroup = new Group(DEFAULT_GROUP_CODE);
        // The default group is always appended last to the list, then positioned by its sort code
        // during sorting.
        defaultGroup.setSortCode(DEFAULT_GROUP_SORTCODE);
        defaultGroup.setDisclosed(true);
        defaultGroup.setQtyItemsInRow(DEFAULT_QTY_ITEMS_IN_ROW);
        groups.add(defaultGroup);
        // если группа не была определена, попадают сюда
        ejbDoc.obtainFields(doc);
        for (PbDocumentField fld : doc.getFields()) {
            Group group = obtainGroup(fld);
            group.getItems().add(createItem(fld));
            // если MultiMediaID - отдельная группа только для него и его подполей
            if (DocumentFieldTypes.MULTIMEDIAID.getCode().equals(fld.getMetaData().getType())) {
                // The field itself stays in its normal group; this only adds the extra group, and
                // only when the field has a file id.
                createMultimediaGroup(fld);
            }
        }
        sortAllGroupsAndItems();
        // если в группе нет полей - такую группу не отображаем
        Iterator<Group> itr = groups.iterator();
        while (itr.hasNext()) {
            Group tmpGroup = itr.next();
            // Removes dictionary groups that received no fields, and the default group when every
            // field was assigned elsewhere.
            if (tmpGroup.getItems().size() == 0) {
                itr.remove();
            }
        }
        // этой группе в зависимости от применения переопределим имя
        if ((groups.size() == 1) && (groups.get(0).getCode().equals(DEFAULT_GROUP_CODE))) {
            // Reached when only the default group survived pruning. The local reference is renamed
            // even if that group was removed, which then has no visible effect.
            defaultGroup.setName("\u0412\u0441\u0435 \u043f\u043e\u043b\u044f \u0434\u043e\u043a\u0443\u043c\u0435\u043d\u0442\u0430");
        } else {
            defaultGroup.setName("\u041e\u0441\u0442\u0430\u043b\u044c\u043d\u044b\u0435 \u043f\u043e\u043b\u044f \u0434\u043e\u043a\u0443\u043c\u0435\u043d\u0442\u0430");
        }
        // Rows are built for both lists; multimedia groups were never pruned, but each has four
        // items.
        fillRowsForGroups(groups);
        fillRowsForGroups(getMultimediaGroups());
    }

    private void sortAllGroupsAndItems() {
        Collections.sort(groups, GROUP_COMPARATOR);
        Collections.sort(getMultimediaGroups(), GROUP_COMPARATOR);
        for (Group g : groups) {
            Collections.sort(g.getItems(), ITEM_COMPARATOR);
        }
        for (Group g : getMultimediaGroups()) {
            Collections.sort(g.getItems(), ITEM_COMPARATOR);
        }
    }

    private void fillRowsForGroups(List<Group> groups) {
        // заполняем списки строк для текущей группы
        for (Group g : groups) {
            Integer counter = Integer.valueOf(0);
            // Ceiling division: 5 items at 2 per row gives 5/2 = 2 plus 1 for the remainder, so 3
            // rows.
            Integer qtyRows = (g.getItems().size() / g.getQtyItemsInRow()) +
                    ((g.getItems().size() % g.getQtyItemsInRow()) == 0 ? 0 : 1);
            for (Integer rowNmbr = 0; rowNmbr < qtyRows; rowNmbr++) {
                Row row = new Row();
                for (Integer itmNmbr = 0; itmNmbr < g.getQtyItemsInRow(); itmNmbr++) {
                    Item itm;
                    if (counter < g.getItems().size()) {
                        itm = g.getItems().get(counter++);
                    } else {
                        // Pads the last row with an empty Item so every row has exactly
                        // QtyItemsInRow cells; with 5 items and 2 per row, row 3 holds item 5 and
                        // one blank.
                        itm = new Item();
                    }
                    row.getItems().add(itm);
                }
                g.getRows().add(row);
            }
        }
    }

    private Group obtainGroup(PbDocumentField fld) {
        PbDocumentType docType = doc.getType();
        String fieldsDictCode = buildFieldsDictCode(docType);
        // The field's group is stored as a glossary record id in the Group add-field of the fields
        // dictionary; it is null when the field has no entry there.
        Long groupRecId = (Long) ejbGloss.obtainAddFieldValueOrNull(fieldsDictCode, fld.getMetaData().getFieldCode(),
                FLD_GROUP);
        String groupCode;
        if (groupRecId != null) {
            Glossary groupRec = ejbGloss.find(groupRecId, PbSystemData.getServerDate());
            groupCode = groupRec.getCode();
        } else {
            groupCode = DEFAULT_GROUP_CODE;
        }
        // A field with no group in the fields dictionary, or whose group is not in the list, goes to the default group.
        Group ret = obtainGroup(groupCode);
        // A field whose group is not in the list falls back to the default group, so this method
        // returns a group whenever the default group is present.
        return (ret != null ? ret : obtainGroup(DEFAULT_GROUP_CODE));
    }

    private void createMultimediaGroup(PbDocumentField fld) {
        // The "zzz_" prefix doubles as the sort code, so these groups sort by field code within
        // the multimedia list.
        String groupCode = "zzz_" + fld.getMetaData().getFieldCode();
        if (fld.getMultiMediaId()!=null) {
            Group ret = new Group(groupCode);
            ret.setName("\u041f\u0440\u0438\u043a\u0440\u0435\u043f\u043b\u0435\u043d\u043d\u044b\u0439 \u0444\u0430\u0439\u043b \u0438\u0437 \u043f\u043e\u043b\u044f '"
                    + fld.getMetaData().getFieldName() + "'");
            ret.setSortCode(groupCode);
            ret.setDisclosed(true);
            ret.setQtyItemsInRow(2);
            MultiMedia mm = ejbDoc.findMultiMedia(fld.getMultiMediaId());
            // The four items are numbered 1 to 4 so ITEM_COMPARATOR keeps them in this order; none
            // carries history.
            ret.getItems().add(createItem(1, "\u0424\u0430\u0439\u043b", DocumentFieldTypes.MULTIMEDIAID.getCode(),
                    mm.getId(), null, fld));
            ret.getItems().add(createItem(2, "\u041f\u0443\u0442\u044c \u043d\u0430 \u0434\u0438\u0441\u043a\u0435",
                    DocumentFieldTypes.STRING.getCode(), mm.getStoragePath(), null, fld));
            ret.getItems().add(createItem(3, "\u0418\u043c\u044f \u0444\u0430\u0439\u043b\u0430",
                    DocumentFieldTypes.STRING.getCode(), mm.getFileName(), null, fld));
            ret.getItems().add(createItem(4, "\u0422\u0438\u043f \u0444\u0430\u0439\u043b\u0430",
                    DocumentFieldTypes.STRING.getCode(), mm.getContentType(), null, fld));
            getMultimediaGroups().add(ret);
        }
    }

    /**
     * Linear search by code; it returns the first match, or null when no group has that code.
     */
    private Group obtainGroup(String code) {
        for (Group g : groups) {
            if (g.getCode().equals(code)) {
                return g;
            }
        }
        return null;
    }

    private Group createGroup(Glossary rec) {
        Group ret = new Group(rec.getCode());
        ret.setName(rec.getVisibleValue());
        ret.setSortCode((String) rec.obtainAddFieldValue(GROUP_SORTCODE));
        // Disclosed is copied as is, so it may be null when the dictionary record lacks the value.
        ret.setDisclosed((Boolean) rec.obtainAddFieldValue(GROUP_DISCLOSED));
        Integer qtyItemsInRow = (Integer) rec.obtainAddFieldValue(GROUP_QTY_ITEMS_IN_ROW);
        ret.setQtyItemsInRow((qtyItemsInRow != null ? qtyItemsInRow : DEFAULT_QTY_ITEMS_IN_ROW));
        return ret;
    }

    /**
     * Gets the item number from the Number add-field of the fields dictionary; a field without a
     * number gets null and sorts ahead of numbered items.
     */
    private Item createItem(PbDocumentField fld) {
        PbDocumentType docType = doc.getType();
        String fieldsDictCode = buildFieldsDictCode(docType);
        return createItem((Integer) ejbGloss.obtainAddFieldValueOrNull(fieldsDictCode,
                fld.getMetaData().getFieldCode(), FLD_NMBR),
                fld.getMetaData().getFieldName(),
                fld.getMetaData().getType(),
                fld.obtainValue(),
                obtainHistory(fld.getMetaData().getFieldCode()),
                fld);
    }

    private Item createItem(Integer nmbr, String name, String type, Object value, List<HistoryChangeElement> history,
                            PbDocumentField fld) {
        Item ret = new Item();
        ret.setNmbr(nmbr);
        ret.setName(name);
        ret.setType(type);
        ret.setValue(value);
        ret.setHistory(history);
        ret.setFld(fld);
        return ret;
    }

    /**
     * Builds one change entry per timestamp in the map returned for this field. Each entry pairs
     * the previous entry's visible value with its own, and the first entry has no predecessor.
     */
    private List<HistoryChangeElement> obtainHistory(String code) {
        List<HistoryChangeElement> ret = new ArrayList<HistoryChangeElement>();
        Map<Timestamp, PbDocumentField> hst = PbTransportUtils.obtainFieldHistory(getDoc(), code);
        if (hst != null) {
            String newVal = "";
            for (Iterator itr = hst.keySet().iterator(); itr.hasNext();) {
                Timestamp time = (Timestamp) itr.next();
                String oldVal = newVal;
                // The visible value is resolved as of the change time, so dictionary values show
                // as they were at that moment.
                newVal = ejbDoc.obtainFieldVisibleValue(hst.get(time), new Date(time.getTime()));
                ret.add(new HistoryChangeElement(time, oldVal, newVal, hst.get(time).getChangerId()));
            }
        }
        // Returns null instead of an empty list, so callers can test history presence with a null
        // check.
        return (ret.size() !=0 ? ret : null);
    }

    /**
     * Fills the groups only on the first call; later calls return the cached list even if setDoc
     * is called again.
     */
    public List<Group> getGroups() {
        if (groups == null) {
            fillGroups();
        }
        return groups;
    }

    /**
     * Creates the list on demand so sorting and row building can run even when no multimedia group
     * was added.
     */
    public List<Group> getMultimediaGroups() {
        if (multimediaGroups == null) {
            multimediaGroups = new ArrayList<Group>();
        }
        return multimediaGroups;
    }

    public void setDoc(PbDocument doc) {
        this.doc = doc;
    }

    public PbDocument getDoc() {
        return doc;
    }

    public void setMmId(Long mmId) {
        this.mmId = mmId;
    }

    public Long getMmId() {
        return mmId;
    }

    /**
     * True only for items of multimedia type that hold a non-null value, so fields without an
     * attached file get no file display.
     */
    public Boolean obtainMultiMediaRendered(Item item) {
        return (DocumentFieldTypes.MULTIMEDIAID.getCode().equals(item.getType()) && (item.getValue() != null));
    }
}
