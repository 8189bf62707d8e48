/*
 * Holds the skin selector names, style class names, pseudo-element fragments and custom "-tr-"
 * property names that the DVT components use. Every member is a public static final String, and
 * the class has no behavior. Most values are complete literals such as "af|dvt-pivotTable::frame".
 * Some are built by concatenating earlier constants: a component class plus "::", a state suffix
 * such as ":hover", or an ":alias" selector plus a "-tr-" property. Such a declaration must stay
 * below the constants it reads by simple name. Every value is a compile-time constant, so classes
 * that refer to one see a changed value only after they are recompiled.
 */
package oracle.adfinternal.view.faces.bi.renderkit;

/**
 * The selectors used by the DVT components.
 */
public final class DvtSkinSelectors
{

  // hover, active and focus state suffixes
  public static final String HOVER_STATE_SUFFIX = ":hover";

  /**
   * Like the hover suffix above, each state suffix in this group starts with a colon and carries
   * no component name. It only becomes a full selector when appended to one. For example,
   * DIAGRAM_BUTTON_ACTIVE_CLASS further down evaluates to "af|dvt-diagram::button:active".
   */
  public static final String ACTIVE_STATE_SUFFIX = ":active";

  /**
   * This colon form differs from the dash form "-disabled" held by HV_BUTTON_DISABLED_SUFFIX. The
   * two strings are different, so one cannot stand in for the other wherever the exact selector
   * text is compared.
   */
  public static final String DISABLED_STATE_SUFFIX = ":disabled";

  /**
   * Appended to DIAGRAM_NODE_CLASS, DIAGRAM_LINK_CLASS and PALETTE_ITEM_CLASS below; the palette
   * case gives "af|dvt-paletteItem:selected". It is a different string from the "p_AFSelected"
   * style class held by the pivot table and pivot filter bar constants.
   */
  public static final String SELECTED_STATE_SUFFIX = ":selected";

  /**
   * The hierarchy viewer node constants further down spell their focus selector out in full as
   * "af|dvt-node:focus" rather than building it from this value. Editing this string does not
   * change that one.
   */
  public static final String FOCUS_STATE_SUFFIX = ":focus";

  public static final String DEPRESSED_STATE_SUFFIX = ":depressed";

  public static final String HIGHLIGHTED_STATE_SUFFIX = ":highlighted";

  /**
   * Appended to the diagram node overview-window pseudo-element to form
   * "af|dvt-diagramNode::overview-window:disclosed". This shows a state suffix can follow a
   * pseudo-element as well as a bare component class.
   */
  public static final String DISCLOSED_STATE_SUFFIX = ":disclosed";

  /**
   * Within this class it feeds only DVT_CONTROL_PANEL_DRAG_CLASS, which evaluates to
   * "af|dvt-controlPanel:drag".
   */
  public static final String DRAG_STATE_SUFFIX = ":drag";

  /**
   * Alias selectors in this class start with a dot and end in ":alias", unlike the "af|" component
   * selectors. This one is declared beside LINK_FOREGROUND_COLOR, which is a bare property name
   * with no selector part.
   */
  public static final String LINK_FOREGROUND_ALIAS = ".AFDvtLinkForeground:alias";

  /**
   * The same "-tr-color" text is also held by COLOR_TR and by several timeline overview color
   * property constants. Equal string literals are interned, so all of them are one String
   * instance, yet each declaration can be edited independently.
   */
  public static final String LINK_FOREGROUND_COLOR = "-tr-color";

  // pivotTable
  public static final String PIVOT_TABLE_SELECTED_STATE_CLASS = "p_AFSelected";

  /**
   * Root selector of the pivot table. The pseudo-element constants that follow repeat this text as
   * a literal instead of concatenating it, so renaming the component means editing every
   * "af|dvt-pivotTable" string in this group, including PIVOT_TABLE_NEW_EDITING_BEHAVIOR_PROPERTY.
   */
  public static final String PIVOT_TABLE_CLASS = "af|dvt-pivotTable";

  /**
   * The component selector followed by "::". Appending a pseudo-element name to it yields the same
   * text as the matching literal below. For example, this prefix + "frame" equals
   * PIVOT_TABLE_INNER_CONTAINER_CLASS, "af|dvt-pivotTable::frame".
   */
  public static final String PIVOT_TABLE_CLASS_PREFIX = "af|dvt-pivotTable::";

  /**
   * The pseudo-element text is "frame", not a form of the constant's name. Look for "::frame" when
   * matching this constant to skin text.
   */
  public static final String PIVOT_TABLE_INNER_CONTAINER_CLASS =
    "af|dvt-pivotTable::frame";

  public static final String PIVOT_TABLE_CORNER_CLASS = 
    "af|dvt-pivotTable::corner";

  public static final String PIVOT_TABLE_ROW_HEADER_CLASS = 
    "af|dvt-pivotTable::row-header";

  public static final String PIVOT_TABLE_COL_HEADER_CLASS = 
    "af|dvt-pivotTable::column-header";

  public static final String PIVOT_TABLE_DATABODY_SCROLLER_CLASS =
      "af|dvt-pivotTable::databody-scroller";

  public static final String PIVOT_TABLE_ROW_RESIZE_INDICATOR_CLASS =
      "af|dvt-pivotTable::row-resize-indicator";

  public static final String PIVOT_TABLE_COLUMN_RESIZE_INDICATOR_CLASS =
      "af|dvt-pivotTable::column-resize-indicator";

  public static final String PIVOT_TABLE_DATABODY_CLASS = "af|dvt-pivotTable::databody";

  public static final String PIVOT_TABLE_STATUS_BAR_CLASS = 
    "af|dvt-pivotTable::status-bar";

  public static final String PIVOT_TABLE_STATUS_BAR_LABEL_CLASS = 
    "af|dvt-pivotTable::status-bar-label";

  public static final String PIVOT_TABLE_STATUS_BAR_TEXT_CLASS = 
    "af|dvt-pivotTable::status-bar-text";

  /**
   * The row header, the column header and the corner each get a separate scrollbar-spacer
   * pseudo-element, declared in the three constants starting here.
   */
  public static final String PIVOT_TABLE_ROW_HEADER_SCROLLBAR_SPACER_CLASS = 
    "af|dvt-pivotTable::row-header-scrollbar-spacer";

  public static final String PIVOT_TABLE_COL_HEADER_SCROLLBAR_SPACER_CLASS =
    "af|dvt-pivotTable::column-header-scrollbar-spacer";

  public static final String PIVOT_TABLE_CORNER_SCROLLBAR_SPACER_CLASS =
    "af|dvt-pivotTable::corner-scrollbar-spacer";

  public static final String PIVOT_TABLE_ROW_HEADER_BLOCK_CLASS =
      "af|dvt-pivotTable::row-header-block";

  public static final String PIVOT_TABLE_COLUMN_HEADER_BLOCK_CLASS =
      "af|dvt-pivotTable::column-header-block";

  public static final String PIVOT_TABLE_LAYER_LABEL_BLOCK_CLASS =
      "af|dvt-pivotTable::layer-label-block";

  public static final String PIVOT_TABLE_BLOCK_TABLE_CLASS =
      "af|dvt-pivotTable::block-table";

  /**
   * Data cells have a plain form plus "-selected", "-focused" and "-text" variants, each spelled
   * as its own pseudo-element rather than as the cell selector with a colon state. They are not
   * built from SELECTED_STATE_SUFFIX or FOCUS_STATE_SUFFIX and do not change if those do.
   */
  public static final String PIVOT_TABLE_DATABODY_CELL_CLASS =
    "af|dvt-pivotTable::data-cell";
  
  /**
   * A separate "ada-data-cell" pseudo-element sits beside the plain data cell. The same ADA prefix
   * appears again on the ada-frame selector and on the pivot icon names further down.
   */
  public static final String ADA_PIVOT_TABLE_DATABODY_CELL_CLASS =
    "af|dvt-pivotTable::ada-data-cell";
  
  public static final String PIVOT_TABLE_DATABODY_CELL_SELECTED_CLASS = 
    "af|dvt-pivotTable::data-cell-selected";

  public static final String PIVOT_TABLE_DATABODY_CELL_FOCUSED_CLASS = 
    "af|dvt-pivotTable::data-cell-focused";

  public static final String PIVOT_TABLE_DATABODY_CELL_TEXT_CLASS =
    "af|dvt-pivotTable::data-cell-text";

  /**
   * The three sizing-cell selectors differ from their constant names: the constants say
   * PLACEHOLDER while the values say "sizing-cell". This row-corner constant holds
   * "corner-sizing-cell".
   */
  public static final String PIVOT_TABLE_ROW_CORNER_PLACEHOLDER_CELL_CLASS =
    "af|dvt-pivotTable::corner-sizing-cell";

  public static final String PIVOT_TABLE_ROW_PLACEHOLDER_CELL_CLASS =
    "af|dvt-pivotTable::row-sizing-cell";

  public static final String PIVOT_TABLE_COL_PLACEHOLDER_CELL_CLASS =
    "af|dvt-pivotTable::column-sizing-cell";
 
  /**
   * Header cells follow the data cell pattern: a base pseudo-element here, and separate
   * "-selected" and "-focused" variants further down. Two base-class aliases, one per header axis,
   * are declared later in the group.
   */
  public static final String PIVOT_TABLE_ROW_HEADER_CELL_CLASS = 
    "af|dvt-pivotTable::row-header-cell";

  public static final String PIVOT_TABLE_COLUMN_HEADER_CELL_CLASS = 
    "af|dvt-pivotTable::column-header-cell";

  public static final String PIVOT_TABLE_NAVIGATION_CONTROLS_HEADER_CELL_CLASS = 
    "af|dvt-pivotTable::navigation-controls-header-cell";

  /**
   * Content inside a header cell has a horizontal form here and a vertical form in the next
   * declaration. The column sort indicator and its icons use the same horizontal and vertical
   * split.
   */
  public static final String PIVOT_TABLE_HEADER_CELL_CONTENT_CLASS = 
    "af|dvt-pivotTable::header-cell-content";

  public static final String PIVOT_TABLE_HEADER_CELL_VERTICAL_CONTENT_CLASS = 
    "af|dvt-pivotTable::header-cell-vertical-content";

  /**
   * The image view declares the same "fetch-status" pseudo-element name under its own component,
   * giving the distinct string "af|dvt-imageView::fetch-status".
   */
  public static final String PIVOT_TABLE_FETCH_STATUS_CLASS =
      "af|dvt-pivotTable::fetch-status";

  /**
   * Column pivot image cells come in top, bottom and center pieces, while row pivot image cells
   * come in left, right and center pieces. Six constants in all.
   */
  public static final String PIVOT_TABLE_COL_PIVOT_IMAGE_CELL_TOP_CLASS =
      "af|dvt-pivotTable::column-pivot-image-cell-top";

  public static final String PIVOT_TABLE_COL_PIVOT_IMAGE_CELL_BOTTOM_CLASS =
      "af|dvt-pivotTable::column-pivot-image-cell-bottom";

  public static final String PIVOT_TABLE_COL_PIVOT_IMAGE_CELL_CENTER_CLASS =
      "af|dvt-pivotTable::column-pivot-image-cell-center";

  public static final String PIVOT_TABLE_ROW_PIVOT_IMAGE_CELL_LEFT_CLASS =
      "af|dvt-pivotTable::row-pivot-image-cell-left";

  public static final String PIVOT_TABLE_ROW_PIVOT_IMAGE_CELL_RIGHT_CLASS =
      "af|dvt-pivotTable::row-pivot-image-cell-right";

  public static final String PIVOT_TABLE_ROW_PIVOT_IMAGE_CELL_CENTER_CLASS =
      "af|dvt-pivotTable::row-pivot-image-cell-center";

  /**
   * For each axis, the label cell and the label inside it are separate pseudo-elements:
   * "column-pivot-label-cell" here and "column-pivot-label" a few declarations on.
   */
  public static final String PIVOT_TABLE_COL_PIVOT_LABEL_CELL_CLASS =
    "af|dvt-pivotTable::column-pivot-label-cell";

  public static final String PIVOT_TABLE_ROW_PIVOT_LABEL_CELL_CLASS =
      "af|dvt-pivotTable::row-pivot-label-cell";

  public static final String PIVOT_TABLE_COL_PIVOT_LABEL_CLASS =
    "af|dvt-pivotTable::column-pivot-label";

  public static final String PIVOT_TABLE_ROW_PIVOT_LABEL_CLASS =
      "af|dvt-pivotTable::row-pivot-label";

  /**
   * Same "pivot-drop-target" name as PIVOT_FILTER_BAR_PIVOT_DROP_TARGET_CLASS, but under the pivot
   * table component, so the two selectors are distinct strings.
   */
  public static final String PIVOT_TABLE_PIVOT_DROP_TARGET_CLASS =
    "af|dvt-pivotTable::pivot-drop-target";

  public static final String PIVOT_TABLE_ROW_HEADER_CELL_SELECTED_CLASS =
    "af|dvt-pivotTable::row-header-cell-selected";

  public static final String PIVOT_TABLE_COLUMN_HEADER_CELL_SELECTED_CLASS =
    "af|dvt-pivotTable::column-header-cell-selected";

  public static final String PIVOT_TABLE_ROW_HEADER_CELL_FOCUSED_CLASS =
    "af|dvt-pivotTable::row-header-cell-focused";

  public static final String PIVOT_TABLE_COLUMN_HEADER_CELL_FOCUSED_CLASS =
    "af|dvt-pivotTable::column-header-cell-focused";

    /**
     * Layer label cells exist for the corner, the row header and the column header. The row and
     * column headers also get an "innermost-" variant. A single layer-label-cell-content selector
     * follows, with no constant linking it to any one of these cells.
     */
    public static final String PIVOT_TABLE_CORNER_LAYER_LABEL_CELL_CLASS =
      "af|dvt-pivotTable::corner-layer-label-cell";

    public static final String PIVOT_TABLE_ROW_HEADER_LAYER_LABEL_CELL_CLASS =
      "af|dvt-pivotTable::row-header-layer-label-cell";

    public static final String PIVOT_TABLE_INNERMOST_ROW_HEADER_LAYER_LABEL_CELL_CLASS =
               "af|dvt-pivotTable::innermost-row-header-layer-label-cell";

    public static final String PIVOT_TABLE_COLUMN_HEADER_LAYER_LABEL_CELL_CLASS =
      "af|dvt-pivotTable::column-header-layer-label-cell";

    public static final String PIVOT_TABLE_INNERMOST_COLUMN_HEADER_LAYER_LABEL_CELL_CLASS =
               "af|dvt-pivotTable::innermost-column-header-layer-label-cell";

    public static final String PIVOT_TABLE_LAYER_LABEL_CELL_CONTENT_CLASS =
      "af|dvt-pivotTable::layer-label-cell-content";

    public static final String PIVOT_TABLE_ROW_PIVOT_INDICATOR_HEADER_CELL_CLASS =
      "af|dvt-pivotTable::row-pivot-indicator-header-cell";

    public static final String PIVOT_TABLE_COLUMN_PIVOT_INDICATOR_HEADER_CELL_CLASS =
      "af|dvt-pivotTable::column-pivot-indicator-header-cell";

    public static final String PIVOT_TABLE_ROW_PIVOT_INDICATOR_PIVOT_HANDLE_CLASS =
      "af|dvt-pivotTable::row-pivot-indicator-pivot-handle";

    public static final String PIVOT_TABLE_COLUMN_PIVOT_INDICATOR_PIVOT_HANDLE_CLASS =
      "af|dvt-pivotTable::column-pivot-indicator-pivot-handle";

    public static final String PIVOT_TABLE_COLUMN_SORT_INDICATOR_CLASS =
      "af|dvt-pivotTable::column-sort-indicator";
    
    public static final String PIVOT_TABLE_COLUMN_SORT_INDICATOR_VERTICAL_CLASS =
      "af|dvt-pivotTable::column-sort-indicator-vertical";

    /**
     * Alias selector whose text forms the base of the width and height property constants that
     * follow.
     */
    public static final String PIVOT_TABLE_COLUMN_SORT_INDICATOR_INFO_ALIAS =
      ".AFDvtPivotTableColumnSortIndicatorInfo:alias";
    
    /**
     * Plain concatenation with no separator, so the value is
     * ".AFDvtPivotTableColumnSortIndicatorInfo:alias-tr-width". Because it is derived, editing
     * PIVOT_TABLE_COLUMN_SORT_INDICATOR_INFO_ALIAS changes this value and the height one together.
     */
    public static final String PIVOT_TABLE_COLUMN_SORT_INDICATOR_WIDTH_PROPERTY =
      PIVOT_TABLE_COLUMN_SORT_INDICATOR_INFO_ALIAS + "-tr-width";

    /**
     * Same construction as the width constant, ending in "-tr-height" instead.
     */
    public static final String PIVOT_TABLE_COLUMN_SORT_INDICATOR_HEIGHT_PROPERTY =
      PIVOT_TABLE_COLUMN_SORT_INDICATOR_INFO_ALIAS + "-tr-height";

    /**
     * Swap drop targets are split by axis into row and column forms, unlike the single
     * pivot-drop-target above.
     */
    public static final String PIVOT_TABLE_ROW_PIVOT_SWAP_DROP_TARGET_CLASS =
      "af|dvt-pivotTable::row-pivot-swap-drop-target";

    public static final String PIVOT_TABLE_COLUMN_PIVOT_SWAP_DROP_TARGET_CLASS =
      "af|dvt-pivotTable::column-pivot-swap-drop-target";

    public static final String PIVOT_TABLE_ADA_FRAME_CLASS = "af|dvt-pivotTable::ada-frame";
   
    /**
     * State classes in this file use the "p_AF" form with no "af|" namespace. Examples are
     * "p_AFSorted" here, "p_AFSelected" for the pivot table and filter bar, and "p_AFDisabled" for
     * the gantt. Others appear for the filter bar, task split and timeline.
     */
    public static final String PIVOT_TABLE_SORTED_STATE_CLASS =
        "p_AFSorted";

    /**
     * Three literals joined by +. As a constant expression it is evaluated at compile time to
     * "af|dvt-pivotTable-tr-new-editing-behavior", so the split costs nothing at run time. It is a
     * component selector with a "-tr-" property appended, the same shape as
     * GRAPH_NEW_HIDE_SHOW_BEHAVIOR and the gantt "-tr-" properties.
     */
    public static final String PIVOT_TABLE_NEW_EDITING_BEHAVIOR_PROPERTY = "af|dvt-pivotTable" + "-tr-" + "new-editing-behavior";

    /**
     * Navbar selectors come in horizontal and vertical forms, plus a split-vertical form and an
     * inner-horizontal form.
     */
    public static final String PIVOT_TABLE_NAVBAR_HORIZONTAL_CLASS =
      "af|dvt-pivotTable::navbar-horizontal";

    public static final String PIVOT_TABLE_NAVBAR_VERTICAL_CLASS =
      "af|dvt-pivotTable::navbar-vertical";

    public static final String PIVOT_TABLE_NAVBAR_SPLIT_VERTICAL_CLASS =
      "af|dvt-pivotTable::navbar-split-vertical";

    public static final String PIVOT_TABLE_NAVBAR_INNER_HORIZONTAL_CLASS =
        "af|dvt-pivotTable::navbar-inner-horizontal";

    /**
     * The constant name omits ROW, but the value is "navbar-row-range-text". It matches the
     * pseudo-element in GANTT_NAVBAR_RANGE_TEXT_CLASS apart from the component part.
     */
    public static final String PIVOT_TABLE_NAVBAR_RANGE_TEXT_CLASS =
        "af|dvt-pivotTable::navbar-row-range-text";

    public static final String PIVOT_TABLE_NAVBAR_SEPARATOR_CLASS =
        "af|dvt-pivotTable::navbar-separator";

    /**
     * Each navbar page button (previous, first, next, last) has horizontal and vertical constants
     * in two kinds: one ending "-icon-style" and one ending "-icon". That gives sixteen
     * declarations from here through the last vertical icon.
     */
    public static final String PIVOT_TABLE_NAVBAR_PREVIOUS_HORIZONTAL_ICON_STYLE =
      "af|dvt-pivotTable::navbar-previous-horizontal-page-icon-style";

    public static final String PIVOT_TABLE_NAVBAR_PREVIOUS_VERTICAL_ICON_STYLE =
      "af|dvt-pivotTable::navbar-previous-vertical-page-icon-style";

    public static final String PIVOT_TABLE_NAVBAR_PREVIOUS_HORIZONTAL_ICON =
      "af|dvt-pivotTable::navbar-previous-horizontal-page-icon";

    public static final String PIVOT_TABLE_NAVBAR_PREVIOUS_VERTICAL_ICON =
      "af|dvt-pivotTable::navbar-previous-vertical-page-icon";

    public static final String PIVOT_TABLE_NAVBAR_FIRST_HORIZONTAL_ICON_STYLE =
      "af|dvt-pivotTable::navbar-first-horizontal-page-icon-style";

    public static final String PIVOT_TABLE_NAVBAR_FIRST_VERTICAL_ICON_STYLE =
      "af|dvt-pivotTable::navbar-first-vertical-page-icon-style";

    public static final String PIVOT_TABLE_NAVBAR_FIRST_HORIZONTAL_ICON =
      "af|dvt-pivotTable::navbar-first-horizontal-page-icon";

    public static final String PIVOT_TABLE_NAVBAR_FIRST_VERTICAL_ICON =
      "af|dvt-pivotTable::navbar-first-vertical-page-icon";

    public static final String PIVOT_TABLE_NAVBAR_NEXT_HORIZONTAL_ICON_STYLE =
      "af|dvt-pivotTable::navbar-next-horizontal-page-icon-style";

    public static final String PIVOT_TABLE_NAVBAR_NEXT_VERTICAL_ICON_STYLE =
      "af|dvt-pivotTable::navbar-next-vertical-page-icon-style";

    public static final String PIVOT_TABLE_NAVBAR_NEXT_HORIZONTAL_ICON =
      "af|dvt-pivotTable::navbar-next-horizontal-page-icon";

    public static final String PIVOT_TABLE_NAVBAR_NEXT_VERTICAL_ICON =
      "af|dvt-pivotTable::navbar-next-vertical-page-icon";

    public static final String PIVOT_TABLE_NAVBAR_LAST_HORIZONTAL_ICON_STYLE =
      "af|dvt-pivotTable::navbar-last-horizontal-page-icon-style";

    public static final String PIVOT_TABLE_NAVBAR_LAST_VERTICAL_ICON_STYLE =
      "af|dvt-pivotTable::navbar-last-vertical-page-icon-style";

    public static final String PIVOT_TABLE_NAVBAR_LAST_HORIZONTAL_ICON =
      "af|dvt-pivotTable::navbar-last-horizontal-page-icon";

    public static final String PIVOT_TABLE_NAVBAR_LAST_VERTICAL_ICON =
      "af|dvt-pivotTable::navbar-last-vertical-page-icon";

    /**
     * Alias selectors for the row and column header cell base. Unlike the sort indicator and drill
     * icon aliases, no property constant in this class is derived from them.
     */
    public static final String PIVOT_TABLE_ROW_HEADER_CELL_BASE_CLASS_ALIAS =
                                                  ".AFDvtPivotTableRowHeaderCellBase:alias";

    public static final String PIVOT_TABLE_COLUMN_HEADER_CELL_BASE_CLASS_ALIAS =
                                                  ".AFDvtPivotTableColumnHeaderCellBase:alias";

  /**
   * Icons here come in pairs: a *_NAME constant holding "<icon>-icon", and a *_CLASS constant
   * holding the same text with "-style" appended. For example, "annotation-icon" pairs with
   * "annotation-icon-style".
   */
  public static final String PIVOT_TABLE_ANNOTATION_ICON_NAME = 
    "af|dvt-pivotTable::annotation-icon";

  public static final String PIVOT_TABLE_ANNOTATION_ICON_CLASS =
    "af|dvt-pivotTable::annotation-icon-style";

  public static final String PIVOT_TABLE_DRILL_COLLAPSED_ICON_NAME =
    "af|dvt-pivotTable::drill-collapsed-icon";

  public static final String PIVOT_TABLE_DRILL_COLLAPSED_ICON_CLASS =
    "af|dvt-pivotTable::drill-collapsed-icon-style";

    /**
     * Base for the two drill icon property constants after it. It is declared between the
     * collapsed and expanded icon pairs.
     */
    public static final String PIVOT_TABLE_DRILL_ICON_INFO_ALIAS =
      ".AFDvtPivotTableDrillIconInfo:alias";

    /**
     * Evaluates to ".AFDvtPivotTableDrillIconInfo:alias-tr-width". Despite COLLAPSED in its name,
     * the value depends only on the drill alias, not on the collapsed icon constants.
     */
    public static final String PIVOT_TABLE_DRILL_COLLAPSED_ICON_WIDTH_PROPERTY =
        PIVOT_TABLE_DRILL_ICON_INFO_ALIAS + "-tr-width";

    /**
     * Same alias with "-tr-margin" appended. The width and margin constants are both built on the
     * one alias, so changing the alias changes both.
     */
    public static final String PIVOT_TABLE_DRILL_COLLAPSED_ICON_MARGIN_PROPERTY =
        PIVOT_TABLE_DRILL_ICON_INFO_ALIAS + "-tr-margin";

  public static final String PIVOT_TABLE_DRILL_EXPANDED_ICON_NAME =
    "af|dvt-pivotTable::drill-expanded-icon";

  public static final String PIVOT_TABLE_DRILL_EXPANDED_ICON_CLASS =
    "af|dvt-pivotTable::drill-expanded-icon-style";

    /**
     * Seven pivot icon names: four move directions (up, down, left, right) and three targets
     * (columns, rows, page edge). They are followed by one "pivot-icon-style" and one
     * "pivot-icon-disabled-style" constant, rather than the per-icon "-style" twins used by the
     * annotation and drill icons.
     */
    public static final String PIVOT_TABLE_ADA_PIVOT_MOVE_UP_ICON_NAME =
                                                   "af|dvt-pivotTable::pivot-move-up-icon";

    public static final String PIVOT_TABLE_ADA_PIVOT_MOVE_DOWN_ICON_NAME =
                                                   "af|dvt-pivotTable::pivot-move-down-icon";

    public static final String PIVOT_TABLE_ADA_PIVOT_MOVE_LEFT_ICON_NAME =
                                                   "af|dvt-pivotTable::pivot-move-left-icon";

    public static final String PIVOT_TABLE_ADA_PIVOT_MOVE_RIGHT_ICON_NAME =
                                                   "af|dvt-pivotTable::pivot-move-right-icon";

    public static final String PIVOT_TABLE_ADA_PIVOT_TO_COLUMNS_ICON_NAME =
                                                   "af|dvt-pivotTable::pivot-to-columns-icon";

    public static final String PIVOT_TABLE_ADA_PIVOT_TO_ROWS_ICON_NAME =
                                                   "af|dvt-pivotTable::pivot-to-rows-icon";

    public static final String PIVOT_TABLE_ADA_PIVOT_TO_PAGE_EDGE_ICON_NAME =
                                                   "af|dvt-pivotTable::pivot-to-page-edge-icon";

    public static final String PIVOT_TABLE_ADA_PIVOT_ICON_CLASS =
                                                   "af|dvt-pivotTable::pivot-icon-style";

    public static final String PIVOT_TABLE_ADA_PIVOT_ICON_DISABLED_CLASS =
                                                   "af|dvt-pivotTable::pivot-icon-disabled-style";

    /**
     * Twelve sort icon constants mix two words, "sort-" and "sorted-". Each combination of word
     * and direction (ascending, descending) has a name, a style class and a vertical style class.
     * The two words give different strings, so choose a constant by its value, not by how similar
     * its name looks.
     */
    public static final String PIVOT_TABLE_COLUMN_SORTED_ASCENDING_ICON_NAME =
        "af|dvt-pivotTable::column-sorted-ascending-icon";

    public static final String PIVOT_TABLE_COLUMN_SORT_ASCENDING_ICON_CLASS =
        "af|dvt-pivotTable::column-sort-ascending-icon-style";

    public static final String PIVOT_TABLE_COLUMN_SORTED_ASCENDING_ICON_CLASS =
        "af|dvt-pivotTable::column-sorted-ascending-icon-style";

    public static final String PIVOT_TABLE_COLUMN_SORTED_ASCENDING_VERTICAL_ICON_CLASS =
        "af|dvt-pivotTable::column-sorted-ascending-vertical-icon-style";

    public static final String PIVOT_TABLE_COLUMN_SORT_ASCENDING_VERTICAL_ICON_CLASS =
        "af|dvt-pivotTable::column-sort-ascending-vertical-icon-style";

    public static final String PIVOT_TABLE_COLUMN_SORT_ASCENDING_ICON_NAME =
        "af|dvt-pivotTable::column-sort-ascending-icon";

    public static final String PIVOT_TABLE_COLUMN_SORT_DESCENDING_ICON_CLASS =
        "af|dvt-pivotTable::column-sort-descending-icon-style";

    public static final String PIVOT_TABLE_COLUMN_SORT_DESCENDING_ICON_NAME =
        "af|dvt-pivotTable::column-sort-descending-icon";

    public static final String PIVOT_TABLE_COLUMN_SORT_DESCENDING_VERTICAL_ICON_CLASS =
        "af|dvt-pivotTable::column-sort-descending-vertical-icon-style";

    public static final String PIVOT_TABLE_COLUMN_SORTED_DESCENDING_ICON_NAME =
        "af|dvt-pivotTable::column-sorted-descending-icon";

    public static final String PIVOT_TABLE_COLUMN_SORTED_DESCENDING_ICON_CLASS =
        "af|dvt-pivotTable::column-sorted-descending-icon-style";

    public static final String PIVOT_TABLE_COLUMN_SORTED_DESCENDING_VERTICAL_ICON_CLASS =
        "af|dvt-pivotTable::column-sorted-descending-vertical-icon-style";

  //map
  public static final String MAP_CLASS = "af|dvt-map";

  /**
   * Map pseudo-elements are written as full literals. The early ones use camelCase names such as
   * "infoPanelLeft", while the later icon and builtin marker entries use hyphenated names, so both
   * styles coexist under this one prefix.
   */
  public static final String MAP_CLASS_PREFIX = "af|dvt-map::";
  
  public static final String MAP_PANEL_LEFT = 
    "af|dvt-map::infoPanelLeft";
  
  public static final String MAP_PANEL_RIGHT = 
    "af|dvt-map::infoPanelRight";
  
  public static final String MAP_PANEL_CENTER = 
    "af|dvt-map::infoPanelCenter";
  
  public static final String MAP_COPYRIGHT_TEXT = 
    "af|dvt-map::copyrightText";
  
  public static final String MAP_XPANEL = 
    "af|dvt-map::xPanel";
  
  public static final String MAP_YPANEL = 
    "af|dvt-map::yPanel";
  
  public static final String MAP_DISTAREAPANEL = 
    "af|dvt-map::distAreaPanel";
  
  /**
   * Names and values differ here. MAP_MAPCONTROL holds "mapSwitchSelect", the next constant holds
   * "mapSwitchNotSelect", and the one after holds "mapSwitchOver".
   */
  public static final String MAP_MAPCONTROL = 
    "af|dvt-map::mapSwitchSelect";
  
  public static final String MAP_MAPDECONTROL = 
    "af|dvt-map::mapSwitchNotSelect";
  
  public static final String MAP_MAPCONTROL_OVER = 
    "af|dvt-map::mapSwitchOver";
  
  public static final String MAP_DEFAULT_ICON = 
    "af|dvt-map::pointimage-icon";
  
  public static final String MAP_DEFAULT_SELECT_ICON = 
      "af|dvt-map::selectimage-icon";
  
  public static final String MAP_INFOWINDOWTABLE = 
    "af|dvt-map::infoWindowTable";
  
  public static final String MAP_INFOWINDOWTITLE = 
    "af|dvt-map::infoWindowTitle";
  
  public static final String MAP_INFOWINDOWSWATCH = 
    "af|dvt-map::infoWindowSwatch";
  
  public static final String MAP_INFOWINDOWCONE = 
    "af|dvt-map::infoWindowCone";
  
  public static final String MAP_INFOWINDOWBODY = 
    "af|dvt-map::infoWindowBody";
  
  public static final String MAP_INFOWINDOWTITLEBAR = 
      "af|dvt-map::infoWindowTitleBar";
  
  public static final String MAP_OVERVIEWMAPAREA = 
    "af|dvt-map::overviewMapArea";
  
  public static final String MAP_OVERVIEWMAPBODY = 
    "af|dvt-map::overviewMapBody";

  /**
   * Overview window icons come in three sets (header, minimize, maximize), each with a plain, a
   * hover and an active form, nine constants in all. The state is part of the pseudo-element name
   * here, not a colon suffix.
   */
  public static final String MAP_OVERVIEW_WINDOW_HEADER_ICON = "af|dvt-map::overview-window-header-icon";

  public static final String MAP_OVERVIEW_WINDOW_HEADER_HOVER_ICON = "af|dvt-map::overview-window-header-hover-icon";

  public static final String MAP_OVERVIEW_WINDOW_HEADER_ACTIVE_ICON = "af|dvt-map::overview-window-header-active-icon";

  public static final String MAP_OVERVIEW_WINDOW_MINIMIZE_ICON = "af|dvt-map::overview-window-minimize-icon";

  public static final String MAP_OVERVIEW_WINDOW_MINIMIZE_HOVER_ICON = "af|dvt-map::overview-window-minimize-hover-icon";

  public static final String MAP_OVERVIEW_WINDOW_MINIMIZE_ACTIVE_ICON = "af|dvt-map::overview-window-minimize-active-icon";

  public static final String MAP_OVERVIEW_WINDOW_MAXIMIZE_ICON = "af|dvt-map::overview-window-maximize-icon";

  public static final String MAP_OVERVIEW_WINDOW_MAXIMIZE_HOVER_ICON = "af|dvt-map::overview-window-maximize-hover-icon";

  public static final String MAP_OVERVIEW_WINDOW_MAXIMIZE_ACTIVE_ICON = "af|dvt-map::overview-window-maximize-active-icon";
  
  public static final String MAP_SCALEBARBAR =
    "af|dvt-map::scaleBarBar";
  
  public static final String MAP_SCALEBARTEXT =
    "af|dvt-map::scaleBarText";
  
  /**
   * Builtin markers come in large, medium, small and ball sizes. Each size has an icon, a select
   * icon, a hover icon, a style and a text style: five per size, twenty in all.
   */
  public static final String MAP_BUILTIN_LARGE_ICON =
    "af|dvt-map::builtin-large-icon";
  
  public static final String MAP_BUILTIN_LARGE_SELECTICON =
      "af|dvt-map::builtin-large-select-icon";
  
  public static final String MAP_BUILTIN_LARGE_HOVERICON =
      "af|dvt-map::builtin-large-hover-icon";
  
  public static final String MAP_BUILTIN_LARGE_STYLE =
    "af|dvt-map::builtin-large-style";
  
  public static final String MAP_BUILTIN_LARGE_TEXT_STYLE =
    "af|dvt-map::builtin-large-text-style";
  
  public static final String MAP_BUILTIN_MEDIUM_ICON =
    "af|dvt-map::builtin-medium-icon";
  
  /**
   * Named SELECTION where the other sizes say SELECTICON, but the value follows the shared pattern
   * "builtin-medium-select-icon".
   */
  public static final String MAP_BUILTIN_MEDIUM_SELECTION =
    "af|dvt-map::builtin-medium-select-icon";
  
  public static final String MAP_BUILTIN_MEDIUM_HOVERICON =
      "af|dvt-map::builtin-medium-hover-icon";
  
  public static final String MAP_BUILTIN_MEDIUM_STYLE =
    "af|dvt-map::builtin-medium-style";
  
  public static final String MAP_BUILTIN_MEDIUM_TEXT_STYLE =
    "af|dvt-map::builtin-medium-text-style";
  
  public static final String MAP_BUILTIN_SMALL_ICON =
    "af|dvt-map::builtin-small-icon";
  
  public static final String MAP_BUILTIN_SMALL_SELECTICON =
      "af|dvt-map::builtin-small-select-icon";
 
  public static final String MAP_BUILTIN_SMALL_HOVERICON =
      "af|dvt-map::builtin-small-hover-icon";
 
  public static final String MAP_BUILTIN_SMALL_STYLE =
    "af|dvt-map::builtin-small-style";
  
  public static final String MAP_BUILTIN_SMALL_TEXT_STYLE =
    "af|dvt-map::builtin-small-text-style";
  
  public static final String MAP_BUILTIN_BALL_ICON =
    "af|dvt-map::builtin-ball-icon";
  
  public static final String MAP_BUILTIN_BALL_SELECTICON =
      "af|dvt-map::builtin-ball-select-icon";
 
  public static final String MAP_BUILTIN_BALL_HOVERICON =
      "af|dvt-map::builtin-ball-hover-icon";

  public static final String MAP_BUILTIN_BALL_STYLE =
    "af|dvt-map::builtin-ball-style";
  
  public static final String MAP_BUILTIN_BALL_TEXT_STYLE =
    "af|dvt-map::builtin-ball-text-style";

// mapToolbar
  public static final String MAPTOOLBAR_CLASS = "af|dvt-mapToolbar";

  /**
   * The toolbar declares parts rather than full icon selectors: this prefix, the tool names below
   * and the four icon suffixes. Joined in that order they give, for example, "af|dvt-mapToolbar::"
   * + "pan" + "-hover-icon" = "af|dvt-mapToolbar::pan-hover-icon". No joined constant of that kind
   * is declared in this class.
   */
  public static final String MAPTOOLBAR_CLASS_PREFIX = "af|dvt-mapToolbar::";

  /**
   * The four toolbar suffixes each start with a hyphen and end in "-icon", so they follow a tool
   * name directly with no extra separator. The gantt suffixes differ: there the enabled form is
   * just "-icon" and the others are "-disabled-icon", "-over-icon" and "-down-icon".
   */
  public static final String MAPTOOLBAR_ENABLE_ICON_SUFFIX = "-enable-icon";

  public static final String MAPTOOLBAR_DISABLE_ICON_SUFFIX = "-disable-icon";

  public static final String MAPTOOLBAR_DEPRESS_ICON_SUFFIX = "-depress-icon";

  public static final String MAPTOOLBAR_HOVER_ICON_SUFFIX = "-hover-icon";

  // Built in tool's buttons
  public static final String MAPTOOLBAR_PAN = "pan";

  /**
   * The same "zoomin" and "zoomout" strings are held by GANTT_ZOOMIN_ICON_NAME and
   * GANTT_ZOOMOUT_ICON_NAME, and "legend" by GANTT_LEGEND_ICON_NAME. They are independent
   * declarations, so changing one leaves the other as it is.
   */
  public static final String MAPTOOLBAR_ZOOMIN = "zoomin";

  public static final String MAPTOOLBAR_ZOOMOUT = "zoomout";

  /**
   * Selection tool names keep their internal hyphen, so joining the prefix, this name and the
   * enable suffix gives "af|dvt-mapToolbar::rectangle-select-enable-icon".
   */
  public static final String MAPTOOLBAR_RECT_SELECTION = "rectangle-select";

  public static final String MAPTOOLBAR_CIRCLE_SELECTION = "circle-select";

  public static final String MAPTOOLBAR_POLYGON_SELECTION = "polygon-select";

  public static final String MAPTOOLBAR_POINT_SELECTION = "point-select";

  public static final String MAPTOOLBAR_DISTANCE = "distance";

  public static final String MAPTOOLBAR_AREA = "area";

  public static final String MAPTOOLBAR_LEGEND = "legend";

  public static final String MAPTOOLBAR_INFO = "info";

  /**
   * In the toolbar group, only the separator and its icon are full selectors. They already include
   * the "af|dvt-mapToolbar::" prefix.
   */
  public static final String MAPTOOLBAR_SEPARATOR = "af|dvt-mapToolbar::separator";

  public static final String MAPTOOLBAR_SEPARATOR_ICON = "af|dvt-mapToolbar::separator-icon";

  // imageView
  public static final String IMAGEVIEW_FETCH_STATUS_CLASS =
      "af|dvt-imageView::fetch-status";

  // graph
  public static final String GRAPH_CLASS = "af|dvt-graph";
  /**
   * Evaluated at compile time to "af|dvt-graph-tr-new-hide-and-show-behavior". It reads
   * GRAPH_CLASS by simple name, so it must stay declared after that constant or the class will not
   * compile.
   */
  public static final String GRAPH_NEW_HIDE_SHOW_BEHAVIOR = GRAPH_CLASS + "-tr-" + "new-hide-and-show-behavior";

  // sparkChart
  public static final String GRAPH_SPARKCHART_CLASS = "af|dvt-sparkChart";

  // gauge
  public static final String GAUGE_CLASS = "af|dvt-gauge";

  // chart
  public static final String CHART_CLASS = "af|dvt-chart";

  // new gauge
  public static final String PICTO_CHART_CLASS = "af|dvt-pictoChart";
  /**
   * Each gauge type has its own root selector, and none is built from GAUGE_CLASS. None of these
   * values contains "af|dvt-gauge" as a substring.
   */
  public static final String DIAL_GAUGE_CLASS = "af|dvt-dialGauge";
  public static final String LED_GAUGE_CLASS = "af|dvt-ledGauge";
  public static final String RATING_GAUGE_CLASS = "af|dvt-ratingGauge";
  public static final String STATUS_METER_GAUGE_CLASS = "af|dvt-statusMeterGauge";

  // gantt
  public static final String GANTT_DISABLED_STATE = "p_AFDisabled";

  public static final String GANTT_CLASS = "af|dvt-gantt";
  
  /**
   * Derived from GANTT_CLASS, giving "af|dvt-gantt::". The gantt pseudo-element literals below
   * repeat that text rather than using this prefix.
   */
  public static final String GANTT_CLASS_PREFIX = GANTT_CLASS + "::";

  /**
   * The three treetable selectors are separate component names: "af|dvt-gantt-treetable" and its
   * data and scheduling forms. They join the gantt name with a hyphen, not as pseudo-elements
   * after "::".
   */
  public static final String GANTT_TREETABLE_CLASS =
      "af|dvt-gantt-treetable";

  public static final String GANTT_DATA_TREETABLE_CLASS =
        "af|dvt-gantt-data-treetable";

  public static final String GANTT_SCHEDULING_TREETABLE_CLASS =
      "af|dvt-gantt-scheduling-treetable";

  public static final String GANTT_TASKBAR_HEADER_CELL_CLASS =
    "af|dvt-gantt::taskbar-header-cell";

  public static final String GANTT_TASKBAR_DATA_CELL_CLASS =
    "af|dvt-gantt::taskbar-data-cell";

  public static final String GANTT_SCHEDULING_TASKBAR_DATA_CELL_CLASS =
    "af|dvt-gantt::scheduling-taskbar-data-cell";

  /**
   * Two data-cell names sit side by side. One is this "af|dvt-gantt::data-cell" selector; the
   * other is GANTT_DATA_CELL_CLASS, an underscore form with no "|" or "::". They are different
   * strings and not interchangeable.
   */
  public static final String GANTT_DATA_CELL_API_CLASS =
      "af|dvt-gantt::data-cell";

  public static final String GANTT_DATA_CELL_CLASS =
    "af_dvt-gantt-data-cell";

  /**
   * Also an underscore form, "af_dvt-rug-data-cell", with no gantt component part.
   * GANTT_RUG_PREFIX near the end holds the bare text "rug".
   */
  public static final String GANTT_RUG_DATA_CELL_CLASS =
		  "af_dvt-rug-data-cell";

  public static final String GANTT_GRABBER_CLASS =
    "af|dvt-gantt::grabber";

  public static final String GANTT_SCHEDULING_CLASS =
      "af|dvt-gantt::scheduling-task";

  public static final String GANTT_RECURRING_CLASS =
      "af|dvt-gantt::recurring-task";

  public static final String GANTT_NON_WORKING_DAYS_CLASS =
      "af|dvt-gantt::non-working-days";

  public static final String GANTT_HIGHLIGHT_DAYS_CLASS =
      "af|dvt-gantt::highlight-days";

  public static final String GANTT_BACKGROUND_BAR_CLASS =
      "af|dvt-gantt::background-bar";

  public static final String GANTT_SPACEHOLDER_CLASS =
      "af|dvt-gantt::spaceholder";
  
  /**
   * Evaluated at compile time to "af|dvt-gantt-tr-hide-treetable-borders". It spells the component
   * as a literal instead of using GANTT_CLASS, so renaming GANTT_CLASS does not update it.
   */
  public static final String GANTT_HIDE_TREETABLE_BORDERS_PROPERTY = "af|dvt-gantt" + "-tr-" +
      "hide-treetable-borders";

  public static final String GANTT_TASK_POSITION_CLASS =
      "af|dvt-gantt::task-position";

  /**
   * Task labels and icons each have an outer form ("task-label", "task-icon") and inner forms. The
   * inner label has task, project and project-actual variants. The inner icon has task and
   * scheduling variants.
   */
  public static final String GANTT_TASKBAR_LABEL_CLASS =
    "af|dvt-gantt::task-label";

  public static final String GANTT_TASKBAR_INNER_LABEL_CLASS =
      "af|dvt-gantt::task-inner-label";

  public static final String GANTT_PROJECT_TASKBAR_INNER_LABEL_CLASS =
      "af|dvt-gantt::project-inner-label";

  public static final String GANTT_PROJECT_ACTUAL_TASKBAR_INNER_LABEL_CLASS =
      "af|dvt-gantt::project-actual-inner-label";

  public static final String GANTT_TASKBAR_ICON_CLASS =
    "af|dvt-gantt::task-icon";

  public static final String GANTT_TASKBAR_INNER_ICON_CLASS =
      "af|dvt-gantt::task-inner-icon";

  public static final String GANTT_SCHEDULING_TASKBAR_INNER_ICON_CLASS =
      "af|dvt-gantt::scheduling-task-inner-icon";

  /**
   * The current date and the highlighter each have a rug form, "rug-current-date" and
   * "rug-highlighter". The rug label and the rug resize handle follow them.
   */
  public static final String GANTT_CURRENT_DATE_CLASS =
    "af|dvt-gantt::current-date";

  public static final String GANTT_RUG_CURRENT_DATE_CLASS =
      "af|dvt-gantt::rug-current-date";

  public static final String GANTT_LINKER_OVERFLOW_CLASS =
    "af|dvt-gantt::linker-overflow";

  public static final String GANTT_HIGHLIGHTER_CLASS =
    "af|dvt-gantt::highlighter";

  public static final String GANTT_RUG_HIGHLIGHTER_CLASS =
      "af|dvt-gantt::rug-highlighter";

  public static final String GANTT_RUG_LABEL_CLASS =
      "af|dvt-gantt::rug-label";

  public static final String GANTT_RUG_RESIZE_HANDLE_CLASS =
      "af|dvt-gantt::rug-resize-handle";

  /**
   * The dependency popup icon has an alias and a class declared as a pair. The alias ends in
   * "Style:alias" rather than the "Info:alias" ending of the pivot table and timeline aliases.
   */
  public static final String GANTT_TASKBAR_DEPENDENCY_POPUP_ICON_ALIAS =
    ".AFDvtGanttDependencyPopupIconStyle:alias";

  public static final String GANTT_TASKBAR_DEPENDENCY_POPUP_ICON_CLASS =
      "af|dvt-gantt::task-dependency-popup-icon";

  /**
   * The four dependency menu icons cover every pairing of start and finish: start-start,
   * start-finish, finish-start and finish-finish.
   */
  public static final String GANTT_TASKBAR_DEPENDENCY_START_START_ICON_CLASS =
      "af|dvt-gantt::dependency-menu-start-start-icon";

  public static final String GANTT_TASKBAR_DEPENDENCY_START_FINISH_ICON_CLASS =
      "af|dvt-gantt::dependency-menu-start-finish-icon";

  public static final String GANTT_TASKBAR_DEPENDENCY_FINISH_START_ICON_CLASS =
      "af|dvt-gantt::dependency-menu-finish-start-icon";

  public static final String GANTT_TASKBAR_DEPENDENCY_FINISH_FINISH_ICON_CLASS =
      "af|dvt-gantt::dependency-menu-finish-finish-icon";

  /**
   * Gantt time axis selectors: the axis itself, a separator, a horizontal separator, and text with
   * major and minor forms. The timeline declares its own time axis selectors later under
   * "af|dvt-timeline::".
   */
  public static final String GANTT_TIMEAXIS_CLASS =
    "af|dvt-gantt::timeaxis";

  public static final String GANTT_TIMEAXIS_SEPARATOR_CLASS =
    "af|dvt-gantt::timeaxis-separator";

  public static final String GANTT_TIMEAXIS_HORIZONTAL_SEPARATOR_CLASS =
    "af|dvt-gantt::timeaxis-horizontal-separator";

  public static final String GANTT_TIMEAXIS_TEXT_CLASS =
    "af|dvt-gantt::timeaxis-text";

  public static final String GANTT_TIMEAXIS_TEXT_MAJOR_CLASS =
    "af|dvt-gantt::timeaxis-text-major";

  public static final String GANTT_TIMEAXIS_TEXT_MINOR_CLASS =
    "af|dvt-gantt::timeaxis-text-minor";

  /**
   * Dependency line selectors cover two orientations (horizontal, vertical) and four directions
   * (left, right, up, down), six in all.
   */
  public static final String GANTT_DEPENDENCY_HORIZONTAL_CLASS =
    "af|dvt-gantt::dependency-horizontal";

  public static final String GANTT_DEPENDENCY_VERTICAL_CLASS =
    "af|dvt-gantt::dependency-vertical";

  public static final String GANTT_DEPENDENCY_LEFT_CLASS =
    "af|dvt-gantt::dependency-left";

  public static final String GANTT_DEPENDENCY_RIGHT_CLASS =
    "af|dvt-gantt::dependency-right";

  public static final String GANTT_DEPENDENCY_UP_CLASS =
    "af|dvt-gantt::dependency-up";

  public static final String GANTT_DEPENDENCY_DOWN_CLASS =
    "af|dvt-gantt::dependency-down";

  /**
   * Tooltip pieces are top-left, top-right, center-left and center-right, plus a label. No bottom
   * pieces are declared among these constants.
   */
  public static final String GANTT_TOOLTIP_TOP_LEFT_CLASS =
    "af|dvt-gantt::tooltip-top-left";

  public static final String GANTT_TOOLTIP_TOP_RIGHT_CLASS =
    "af|dvt-gantt::tooltip-top-right";

  public static final String GANTT_TOOLTIP_CENTER_LEFT_CLASS =
    "af|dvt-gantt::tooltip-center-left";

  public static final String GANTT_TOOLTIP_CENTER_RIGHT_CLASS =
    "af|dvt-gantt::tooltip-center-right";

  public static final String GANTT_TOOLTIP_LABEL_CLASS =
    "af|dvt-gantt::tooltip-label";

  /**
   * Unlike the pivot table navbar, the gantt navbar has one direction only. Each page button
   * (first, previous, next, last) has one "-icon-style" and one "-icon" constant, eight in all.
   */
  public static final String GANTT_NAVBAR_CLASS =
      "af|dvt-gantt::navbar";

  public static final String GANTT_NAVBAR_RANGE_TEXT_CLASS =
      "af|dvt-gantt::navbar-row-range-text";

  public static final String GANTT_NAVBAR_SEPARATOR_CLASS =
      "af|dvt-gantt::navbar-separator";

  public static final String GANTT_NAVBAR_PREVIOUS_ICON_STYLE =
      "af|dvt-gantt::navbar-previous-page-icon-style";

  public static final String GANTT_NAVBAR_PREVIOUS_ICON =
      "af|dvt-gantt::navbar-previous-page-icon";

  public static final String GANTT_NAVBAR_FIRST_ICON_STYLE =
      "af|dvt-gantt::navbar-first-page-icon-style";

  public static final String GANTT_NAVBAR_FIRST_ICON =
      "af|dvt-gantt::navbar-first-page-icon";

  public static final String GANTT_NAVBAR_NEXT_ICON_STYLE =
      "af|dvt-gantt::navbar-next-page-icon-style";

  public static final String GANTT_NAVBAR_NEXT_ICON =
      "af|dvt-gantt::navbar-next-page-icon";

  public static final String GANTT_NAVBAR_LAST_ICON_STYLE =
      "af|dvt-gantt::navbar-last-page-icon-style";

  public static final String GANTT_NAVBAR_LAST_ICON =
      "af|dvt-gantt::navbar-last-page-icon";

  /**
   * Page container, gap, current page and page link selectors.
   * GANTT_NAVBAR_MAX_PAGE_LINKS_PROPERTY follows as the only "-tr-" property among the navbar
   * constants.
   */
  public static final String GANTT_NAVBAR_PAGE_CONTAINER =
      "af|dvt-gantt::navbar-page-container";

  public static final String GANTT_NAVBAR_PAGE_GAP =
      "af|dvt-gantt::navbar-page-gap";

  public static final String GANTT_NAVBAR_CURRENT_PAGE =
      "af|dvt-gantt::navbar-current-page";

  public static final String GANTT_NAVBAR_PAGE_LINK =
      "af|dvt-gantt::navbar-page-link";

  /**
   * Evaluated to "af|dvt-gantt-tr-navbar-max-page-links". As a component-plus-property string, it
   * is a different kind of value from the pseudo-element selectors beside it.
   */
  public static final String GANTT_NAVBAR_MAX_PAGE_LINKS_PROPERTY =
      "af|dvt-gantt" + "-tr-" + "navbar-max-page-links";

  public static final String GANTT_LEGEND_CLASS = "af|dvt-gantt::legend";

  public static final String GANTT_LEGEND_ROW_CLASS =
      "af|dvt-gantt::legend-row";

  public static final String GANTT_LEGEND_TASK_CLASS =
      "af|dvt-gantt::legend-task";

  public static final String GANTT_LEGEND_SCHEDULING_TASK_CLASS =
      "af|dvt-gantt::legend-scheduling-task";

  public static final String GANTT_LEGEND_DIVIDER_CLASS =
      "af|dvt-gantt::legend-divider";

  public static final String GANTT_LEGEND_DATA_MISSING_CLASS =
      "af|dvt-gantt::legend-data-missing";

  public static final String GANTT_LEGEND_SELECTED_TASK_LABEL_CLASS =
      "af|dvt-gantt::legend-selected-task-label";

  public static final String GANTT_LEGEND_SELECTED_TASK_DATA_CLASS =
      "af|dvt-gantt::legend-selected-task-data";

  public static final String GANTT_LEGEND_ICON_LABEL_CLASS =
      "af|dvt-gantt::legend-icon-label";

  public static final String GANTT_LEGEND_TASKBAR_LABEL_CLASS =
      "af|dvt-gantt::legend-taskbar-label";

  public static final String GANTT_LEGEND_FIRST_PANE_CLASS =
      "af|dvt-gantt::legend-first-pane";

  public static final String GANTT_LEGEND_FIRST_PANE_INNER_CLASS =
      "af|dvt-gantt::legend-first-pane-inner";

  public static final String GANTT_LEGEND_SECOND_PANE_CLASS =
      "af|dvt-gantt::legend-second-pane";

  public static final String GANTT_LEGEND_SECOND_PANE_INNER_CLASS =
      "af|dvt-gantt::legend-second-pane-inner";

  /**
   * Joining "af|dvt-gantt::", a toolbar name from the list below such as "undo", and "-over-icon"
   * yields "af|dvt-gantt::undo-over-icon". No such joined constant is declared in this class.
   */
  public static final String GANTT_ENABLE_ICON_SUFFIX = "-icon";

  public static final String GANTT_DISABLE_ICON_SUFFIX = "-disabled-icon";

  public static final String GANTT_OVER_ICON_SUFFIX = "-over-icon";

  public static final String GANTT_DOWN_ICON_SUFFIX = "-down-icon";

  // Built in toolbar buttons
  public static final String GANTT_NEW_TASK_ICON_NAME = "new-task";

  public static final String GANTT_EDIT_ICON_NAME = "edit";

  public static final String GANTT_DELETE_ICON_NAME = "delete";

  public static final String GANTT_CUT_ICON_NAME = "cut";

  public static final String GANTT_COPY_ICON_NAME = "copy";

  public static final String GANTT_PASTE_ICON_NAME = "paste";

  public static final String GANTT_UNDO_ICON_NAME = "undo";

  public static final String GANTT_REDO_ICON_NAME = "redo";

  public static final String GANTT_INDENT_ICON_NAME = "indent";

  public static final String GANTT_OUTDENT_ICON_NAME = "outdent";

  public static final String GANTT_LINK_ICON_NAME = "link";

  public static final String GANTT_UNLINK_ICON_NAME = "unlink";

  public static final String GANTT_SPLIT_ICON_NAME = "split";

  public static final String GANTT_ZOOMIN_ICON_NAME = "zoomin";

  public static final String GANTT_ZOOMOUT_ICON_NAME = "zoomout";

  public static final String GANTT_LEGEND_ICON_NAME = "legend";

  public static final String GANTT_PRINT_ICON_NAME = "print";

  public static final String GANTT_NEW_RESOURCE_ICON_NAME = "new-resource";

  public static final String GANTT_PROPERTIES_DIALOG = "af|dvt-gantt::properties-dialog";

  /**
   * Names a pseudo-element of the table column component, "af|column::column-header-cell", not of
   * the gantt, even though the constant carries the GANTT prefix.
   */
  public static final String GANTT_TIMEAXIS_DIALOG_COLUMN_HEADER_CELL =
      "af|column::column-header-cell";

  public static final String GANTT_TIMEAXIS_DIALOG_TABLE =
      "af|dvt-gantt::time-scale-dialog-table";

  /**
   * Time scale dialog pieces have major and minor forms for both the label and the selector. The
   * values say "time-scale" while the constant names say TIMEAXIS.
   */
  public static final String GANTT_TIMEAXIS_DIALOG_MAJOR_LABEL =
      "af|dvt-gantt::time-scale-dialog-table-major-label";

  public static final String GANTT_TIMEAXIS_DIALOG_MINOR_LABEL =
      "af|dvt-gantt::time-scale-dialog-table-minor-label";

  public static final String GANTT_TIMEAXIS_DIALOG_MAJOR_SELECTOR =
      "af|dvt-gantt::time-scale-dialog-table-major-selector";

  public static final String GANTT_TIMEAXIS_DIALOG_MINOR_SELECTOR =
      "af|dvt-gantt::time-scale-dialog-table-minor-selector";

  /**
   * Task bar selectors follow one pattern: a body plus "-left" and "-right" end pieces. Normal,
   * summary, critical, baseline and actual bars all use it, while the milestone constants have no
   * end pieces.
   */
  public static final String GANTT_NORMAL_TASK_CLASS =
      "af|dvt-gantt::normal-task";

  public static final String GANTT_NORMAL_TASK_LEFT_CLASS =
      "af|dvt-gantt::normal-task-left";

  public static final String GANTT_NORMAL_TASK_RIGHT_CLASS =
      "af|dvt-gantt::normal-task-right";

  public static final String GANTT_SUMMARY_TASK_CLASS =
      "af|dvt-gantt::summary-task";

  public static final String GANTT_SUMMARY_TASK_LEFT_CLASS =
      "af|dvt-gantt::summary-task-left";

  public static final String GANTT_SUMMARY_TASK_RIGHT_CLASS =
      "af|dvt-gantt::summary-task-right";

  /**
   * Progress bars have a body and only a "-right" end, never "-left". This holds for the plain,
   * summary, critical, summary-critical, actual and actual-critical progress bar constants.
   */
  public static final String GANTT_SUMMARY_PROGRESS_BAR_CLASS =
      "af|dvt-gantt::summary-progress-bar";

  public static final String GANTT_SUMMARY_PROGRESS_BAR_RIGHT_CLASS =
      "af|dvt-gantt::summary-progress-bar-right";

  public static final String GANTT_SUMMARY_CRITICAL_CLASS =
      "af|dvt-gantt::summary-critical";

  public static final String GANTT_SUMMARY_CRITICAL_LEFT_CLASS =
      "af|dvt-gantt::summary-critical-left";

  public static final String GANTT_SUMMARY_CRITICAL_RIGHT_CLASS =
      "af|dvt-gantt::summary-critical-right";

  /**
   * Word order differs between constant and value. The value is "summary-progress-critical-bar",
   * with critical inside the progress bar name, while the actual form further down is
   * "actual-critical-progress-bar".
   */
  public static final String GANTT_SUMMARY_CRITICAL_PROGRESS_BAR_CLASS =
      "af|dvt-gantt::summary-progress-critical-bar";

  public static final String GANTT_SUMMARY_CRITICAL_PROGRESS_BAR_RIGHT_CLASS =
      "af|dvt-gantt::summary-progress-critical-bar-right";

  public static final String GANTT_MILESTONE_TASK_CLASS =
      "af|dvt-gantt::milestone-task";

  public static final String GANTT_MILESTONE_CRITICAL_CLASS =
      "af|dvt-gantt::milestone-critical";

  public static final String GANTT_MILESTONE_CRITICAL_BASELINE_CLASS =
      "af|dvt-gantt::milestone-critical-baseline";

  public static final String GANTT_MILESTONE_BASELINE_CLASS =
      "af|dvt-gantt::milestone-baseline";

  public static final String GANTT_BASELINE_CLASS =
      "af|dvt-gantt::baseline";

  public static final String GANTT_BASELINE_LEFT_CLASS =
      "af|dvt-gantt::baseline-left";

  public static final String GANTT_BASELINE_RIGHT_CLASS =
      "af|dvt-gantt::baseline-right";

  public static final String GANTT_ACTUAL_CLASS =
      "af|dvt-gantt::actual";

  public static final String GANTT_ACTUAL_LEFT_CLASS =
      "af|dvt-gantt::actual-left";

  public static final String GANTT_ACTUAL_RIGHT_CLASS =
      "af|dvt-gantt::actual-right";

  public static final String GANTT_ACTUAL_CRITICAL_CLASS =
      "af|dvt-gantt::actual-critical";

  public static final String GANTT_ACTUAL_CRITICAL_LEFT_CLASS =
      "af|dvt-gantt::actual-critical-left";

  public static final String GANTT_ACTUAL_CRITICAL_RIGHT_CLASS =
      "af|dvt-gantt::actual-critical-right";

  public static final String GANTT_ACTUAL_CRITICAL_PROGRESS_BAR_CLASS =
      "af|dvt-gantt::actual-critical-progress-bar";

  public static final String GANTT_ACTUAL_CRITICAL_PROGRESS_BAR_RIGHT_CLASS =
      "af|dvt-gantt::actual-critical-progress-bar-right";

  public static final String GANTT_PROGRESS_BAR_CLASS =
      "af|dvt-gantt::progress-bar";

  public static final String GANTT_PROGRESS_BAR_RIGHT_CLASS =
      "af|dvt-gantt::progress-bar-right";

  public static final String GANTT_ACTUAL_PROGRESS_BAR_CLASS =
      "af|dvt-gantt::actual-progress-bar";

  public static final String GANTT_ACTUAL_PROGRESS_BAR_RIGHT_CLASS =
      "af|dvt-gantt::actual-progress-bar-right";

  public static final String GANTT_NORMAL_CRITICAL_CLASS =
      "af|dvt-gantt::normal-critical";

  public static final String GANTT_NORMAL_CRITICAL_LEFT_CLASS =
      "af|dvt-gantt::normal-critical-left";

  public static final String GANTT_NORMAL_CRITICAL_RIGHT_CLASS =
      "af|dvt-gantt::normal-critical-right";

  /**
   * The value drops the word "normal": it is "critical-progress-bar", and its right end is
   * "critical-progress-bar-right".
   */
  public static final String GANTT_NORMAL_CRITICAL_PROGRESS_BAR_CLASS =
      "af|dvt-gantt::critical-progress-bar";

  public static final String GANTT_NORMAL_CRITICAL_PROGRESS_BAR_RIGHT_CLASS =
      "af|dvt-gantt::critical-progress-bar-right";

  /**
   * Quarter-step summary progress bars spell the percentage in words in the value ("twenty-five",
   * "fifty", "seventy-five"), while the constant names use digits and PC. The critical summary bar
   * has the same three steps. Neither has a zero or hundred percent form among these constants.
   */
  public static final String GANTT_SUMMARY_PROGRESS_BAR_25PC_CLASS =
      "af|dvt-gantt::summary-progress-bar-twenty-five-percent";

  public static final String GANTT_SUMMARY_PROGRESS_BAR_50PC_CLASS =
      "af|dvt-gantt::summary-progress-bar-fifty-percent";

  public static final String GANTT_SUMMARY_PROGRESS_BAR_75PC_CLASS =
      "af|dvt-gantt::summary-progress-bar-seventy-five-percent";

  public static final String GANTT_SUMMARY_CRITICAL_PROGRESS_BAR_25PC_CLASS =
      "af|dvt-gantt::summary-progress-critical-bar-twenty-five-percent";

  public static final String GANTT_SUMMARY_CRITICAL_PROGRESS_BAR_50PC_CLASS =
      "af|dvt-gantt::summary-progress-critical-bar-fifty-percent";

  public static final String GANTT_SUMMARY_CRITICAL_PROGRESS_BAR_75PC_CLASS =
      "af|dvt-gantt::summary-progress-critical-bar-seventy-five-percent";

  /**
   * Evaluated to "af|dvt-gantt-tr-new-default-task-type-behavior". Like the other gantt "-tr-"
   * properties, it is built from literals rather than from GANTT_CLASS.
   */
  public static final String GANTT_NEW_DEFAULT_TASK_TYPE_BEHAVIOR_PROPERTY = "af|dvt-gantt"
      + "-tr-" + "new-default-task-type-behavior";

  // task split
  public static final String GANTT_TASK_SPLIT_STATE_CLASS =
      "p_AFSplit";

  /**
   * Split tasks have the "p_AFSplit" state class declared just above and this container
   * pseudo-element.
   */
  public static final String GANTT_SPLIT_NORMAL_TASK_CONTAINER_CLASS =
      "af|dvt-gantt::split-normal-task-container";

  public static final String GANTT_DEFAULT_LINKER_CLASS = "af|dvt-gantt::default-linker";


  // Suffixes
  public static final String GANTT_STARTUP_SUFFIX = "-travel";

  public static final String GANTT_LINKER_SUFFIX = "-linker";

  public static final String GANTT_LABEL_SUFFIX = "-label";

  /**
   * The suffixes above start with a hyphen and this prefix has none, so joining adds no separator.
   * For example, "rug" + "-label" gives "rug-label", the same text as the pseudo-element in
   * GANTT_RUG_LABEL_CLASS.
   */
  public static final String GANTT_RUG_PREFIX = "rug";
  //gantt time bucket class
  public static final String GANTT_TIMEBUCKET_CLASS = "af|dvt-gantt::time-bucket";

  // hierarchy viewer styles

  public static final String HIERARCHY_VIEWER_CLASS = "af|dvt-hierarchyViewer";

  public static final String HIERARCHY_VIEWER_STATUS_CLASS = "af|dvt-hierarchyViewer::status";

  /**
   * The hierarchy viewer, the thematic map and the diagram each declare a drop-target alias of the
   * same ".AFDvt<Component>DropTarget:alias" shape.
   */
  public static final String HIERARCHY_VIEWER_DROP_TARGET_ALIAS = ".AFDvtHierarchyViewerDropTarget:alias";

  //Style properties
  public static final String HV_VISIBILITY = "-tr-visibility";

  /**
   * These HV_ property constants are bare "-tr-" names with no selector of their own. The pivot
   * table and gantt "-tr-" constants, by contrast, carry their component in the value.
   */
  public static final String HV_ALIGNMENT = "-tr-alignment";

  public static final String HV_NEW_MOUSE_DRAG_ZOOM_BEHAVIOR = "-tr-new-mouse-drag-zoom-behavior";

  public static final String HV_NEW_PAN_CURSOR = "-tr-new-pan-cursor";

  public static final String HV_PREVENT_NODE_DETAIL_ON_KB_FOCUS = "-tr-prevent-node-detail-on-kb-focus";

  public static final String HV_HIDE_PANEL_CARD_SINGLE_ITEM_NAV_UI = "-tr-hide-panel-card-single-item-nav-ui";

  /**
   * Same "button" text as HV_NODE_BUTTON further down. Both are bare names without "::" or a
   * component, so they form a selector only once joined to one.
   */
  public static final String HV_BUTTON = "button";

  public static final String HV_CREATE_PANELCARD_LIST_ON_CLIENT= "-tr-create-panelcard-list-on-client";

  public static final String HV_OLD_TEXT_CENTER_ALIGNMENT = "-tr-old-text-center-alignment";

  /**
   * Suffix for the hierarchy viewer button in the hover state
   */
  public static final String HV_BUTTON_HOVER_SUFFIX = "-hover";

  /*
  * Suffix for the hierarchy viewer button in the active state
  */
  public static final String HV_BUTTON_ACTIVE_SUFFIX = "-active";

  /*
  * Suffix for the hierarchy viewer button in the disabled state
  */
  public static final String HV_BUTTON_DISABLED_SUFFIX = "-disabled";

  /**
   * Style to apply to the lateral navigation button
   */
  public static final String HV_LATNAV_BUTTON = "lateral-navigation-button";

  /**
   * Style to apply to the lateral navigation button arrow icon.
   */
  public static final String HV_LATNAV_ARROW_ICON = "lateral-navigation-arrow-icon";

  /**
   * Style to apply to the first icon.
   */
  public static final String HV_LATNAV_FIRST_ICON = "lateral-navigation-first-icon";

  /**
   * Style to apply to the first hover icon.
   */
  public static final String HV_LATNAV_FIRST_HOVER_ICON = "lateral-navigation-first-hover-icon";

  /**
   * Style to apply to the first active icon.
   */
  public static final String HV_LATNAV_FIRST_ACTIVE_ICON = "lateral-navigation-first-active-icon";

  /**
   * Style to apply to the last icon.
   */
  public static final String HV_LATNAV_LAST_ICON = "lateral-navigation-last-icon";

  /**
   * Style to apply to the last hover icon.
   */
  public static final String HV_LATNAV_LAST_HOVER_ICON = "lateral-navigation-last-hover-icon";

  /**
   * Style to apply to the last active icon.
   */
  public static final String HV_LATNAV_LAST_ACTIVE_ICON = "lateral-navigation-last-active-icon";

  /**
   * Style to apply to the previous icon.
   */
  public static final String HV_LATNAV_PREV_ICON = "lateral-navigation-prev-icon";

  /**
   * Style to apply to the previous hover icon.
   */
  public static final String HV_LATNAV_PREV_HOVER_ICON = "lateral-navigation-prev-hover-icon";

  /**
   * Style to apply to the previous active icon.
   */
  public static final String HV_LATNAV_PREV_ACTIVE_ICON = "lateral-navigation-prev-active-icon";

  /**
   * Style to apply to the next icon.
   */
  public static final String HV_LATNAV_NEXT_ICON = "lateral-navigation-next-icon";

  /**
   * Style to apply to the next hover icon.
   */
  public static final String HV_LATNAV_NEXT_HOVER_ICON = "lateral-navigation-next-hover-icon";

  /**
   * Style to apply to the next active icon.
   */
  public static final String HV_LATNAV_NEXT_ACTIVE_ICON = "lateral-navigation-next-active-icon";

  /**
   * Style to apply to the lines used in the lateral navigation pane.
   */
  public static final String HV_LATNAV_LINE = "lateral-navigation-line";

  /**
   * Link label and its container are bare names, like the lateral navigation names above. The link
   * and node constants after them are full selectors, "af|dvt-link" and "af|dvt-node".
   */
  public static final String HV_LINK_LABEL_STYLE = "link-label";

  public static final String HV_LINK_LABEL_CONTAINER_STYLE = "link-label-container";

  public static final String HIERARCHY_VIEWER_LINK_CLASS = "af|dvt-link";

  public static final String HIERARCHY_VIEWER_NODE_CLASS = "af|dvt-node";

  /**
   * The node state selectors write the colon state inline, as in "af|dvt-node:active". This equals
   * HIERARCHY_VIEWER_NODE_CLASS + ACTIVE_STATE_SUFFIX, but it is not built from them, so editing
   * either part leaves these four unchanged.
   */
  public static final String HIERARCHY_VIEWER_NODE_ACTIVE_CLASS = "af|dvt-node:active";

  public static final String HIERARCHY_VIEWER_NODE_SELECTED_CLASS = "af|dvt-node:selected";

  public static final String HIERARCHY_VIEWER_NODE_HOVER_CLASS = "af|dvt-node:hover";

  public static final String HIERARCHY_VIEWER_NODE_FOCUS_CLASS = "af|dvt-node:focus";

  /**
   * Holds the same "-tr-box-shadow" text as BOX_SHADOW_TR, and DVT_BORDER_RADIUS matches
   * BORDER_RADIUS_TR. Each pair is two separate declarations.
   */
  public static final String DVT_BOX_SHADOW = "-tr-box-shadow";
  public static final String DVT_BORDER_RADIUS = "-tr-border-radius";
  public static final String DVT_CONTROL_PANEL_CLASS = "af|dvt-controlPanel";
  /**
   * Joined at compile time to "af|dvt-controlPanel:hover". It reads DVT_CONTROL_PANEL_CLASS and
   * HOVER_STATE_SUFFIX by simple name, so moving it above either one breaks compilation.
   */
  public static final String DVT_CONTROL_PANEL_HOVER_CLASS = DVT_CONTROL_PANEL_CLASS + HOVER_STATE_SUFFIX;
  /**
   * Same pattern with the drag state, giving "af|dvt-controlPanel:drag".
   */
  public static final String DVT_CONTROL_PANEL_DRAG_CLASS = DVT_CONTROL_PANEL_CLASS + DRAG_STATE_SUFFIX;
  //Node style properties
  public static final String HV_NODE_SELECT_COLOR = "-tr-select-border-color";

  /**
   * Node select and focus border colors are "-tr-" properties, while the node icon constants that
   * follow are bare names.
   */
  public static final String HV_NODE_FOCUS_COLOR = "-tr-focus-border-color";

  /**
   * Node icons come in five kinds: expand, collapse, isolate, deIsolate and go-up. Each kind has a
   * plain, a hover and an active name, fifteen in all. The deIsolate values keep the capital I.
   */
  public static final String HV_NODE_EXPAND_ICON = "expand-icon";

  public static final String HV_NODE_EXPAND_HOVER_ICON = "expand-hover-icon";

  public static final String HV_NODE_EXPAND_ACTIVE_ICON = "expand-active-icon";

  public static final String HV_NODE_COLLAPSE_ICON = "collapse-icon";

  public static final String HV_NODE_COLLAPSE_HOVER_ICON = "collapse-hover-icon";

  public static final String HV_NODE_COLLAPSE_ACTIVE_ICON = "collapse-active-icon";

  public static final String HV_NODE_ISOLATE_ICON = "isolate-icon";

  public static final String HV_NODE_ISOLATE_HOVER_ICON = "isolate-hover-icon";

  public static final String HV_NODE_ISOLATE_ACTIVE_ICON = "isolate-active-icon";

  public static final String HV_NODE_DEISOLATE_ICON = "deIsolate-icon";

  public static final String HV_NODE_DEISOLATE_HOVER_ICON = "deIsolate-hover-icon";

  public static final String HV_NODE_DEISOLATE_ACTIVE_ICON = "deIsolate-active-icon";

  public static final String HV_NODE_GO_UP_ICON = "go-up-icon";

  public static final String HV_NODE_GO_UP_HOVER_ICON = "go-up-hover-icon";

  public static final String HV_NODE_GO_UP_ACTIVE_ICON = "go-up-active-icon";


  // Node pseudo elements

  public static final String HV_NODE_BUTTON = "button";
  /**
   * Starts with a dot like the alias constants but has no ":alias" ending, so its shape differs
   * from HIERARCHY_VIEWER_DROP_TARGET_ALIAS and the other aliases.
   */
  public static final String HV_NODE_BUTTON_ALIAS = ".AFDvtNodeButton";

  // Panel Card Styles
  public static final String HIERARCHY_VIEWER_PANEL_CARD_CLASS = "af|dvt-panelCard";
  
  /**
   * Panel card names are bare. They do not include the "af|dvt-panelCard" text held by
   * HIERARCHY_VIEWER_PANEL_CARD_CLASS.
   */
  public static final String HV_PANEL_CARD_HEADER_TEXT = "header-text";
  
  public static final String HV_PANEL_CARD_NAVIGATION_BUTTON = "navigation-button";
  
  public static final String HV_PANEL_CARD_TRAIN_BUTTON = "train-button";
  
  /**
   * Previous and next navigation icons each have plain, hover, active and disabled names, eight in
   * all. The train button icon is declared between the first two.
   */
  public static final String HV_PANEL_CARD_PREV_ICON = "navigation-prev-icon";
  
  public static final String HV_PANEL_CARD_TRAIN_BUTTON_ICON = "train-button-icon";
  
  public static final String HV_PANEL_CARD_PREV_HOVER_ICON = "navigation-prev-hover-icon";
  
  public static final String HV_PANEL_CARD_PREV_ACTIVE_ICON = "navigation-prev-active-icon";
  
  public static final String HV_PANEL_CARD_PREV_DISABLED_ICON = "navigation-prev-disabled-icon";
  
  public static final String HV_PANEL_CARD_NEXT_ICON = "navigation-next-icon";
  
  public static final String HV_PANEL_CARD_NEXT_HOVER_ICON = "navigation-next-hover-icon";
  
  public static final String HV_PANEL_CARD_NEXT_ACTIVE_ICON = "navigation-next-active-icon";
  
  public static final String HV_PANEL_CARD_NEXT_DISABLED_ICON = "navigation-next-disabled-icon";

  /**
  * Styleclass representing the selected state of a pivot filter bar.
  */
  public static final String PIVOT_FILTER_BAR_SELECTED_STATE_CLASS =
      "p_AFSelected";

  /**
   * Filter bar states share the "p_AF" form. The selected one above is the same text as
   * PIVOT_TABLE_SELECTED_STATE_CLASS; since equal literals are interned, the two constants refer
   * to one String object.
   */
  public static final String PIVOT_FILTER_BAR_FOCUSED_STATE_CLASS =
      "p_AFFocused";

  public static final String PIVOT_FILTER_BAR_DROP_TARGET_STATE_CLASS =
      "p_AFDropTarget";

  public static final String PIVOT_FILTER_BAR_HIDDEN_STATE_CLASS =
      "p_AFHidden";

  // pivot filter bar styles
  public static final String PIVOT_FILTER_BAR_CLASS = "af|dvt-pivotFilterBar";

  /**
   * Unlike most groups, the filter bar builds its selectors from PIVOT_FILTER_BAR_CLASS, so
   * renaming that one constant renames every selector from here to the status message. For
   * example, the next declaration evaluates to "af|dvt-pivotFilterBar::collection".
   */
  public static final String PIVOT_FILTER_BAR_CLASS_PREFIX = PIVOT_FILTER_BAR_CLASS + "::";

  public static final String PIVOT_FILTER_BAR_COLLECTION_CLASS =
      PIVOT_FILTER_BAR_CLASS + "::collection";

  public static final String PIVOT_FILTER_BAR_INNER_CLASS =
      PIVOT_FILTER_BAR_CLASS + "::inner";

  public static final String PIVOT_FILTER_BAR_FRAME_CLASS =
      PIVOT_FILTER_BAR_CLASS + "::frame";

  public static final String PIVOT_FILTER_BAR_LABEL_CONTAINER_CLASS =
      PIVOT_FILTER_BAR_CLASS + "::label-container";

  public static final String PIVOT_FILTER_BAR_LABEL_CLASS =
      PIVOT_FILTER_BAR_CLASS + "::label";

  public static final String PIVOT_FILTER_BAR_FILTERS_CONTAINER_FRAME_CLASS =
      PIVOT_FILTER_BAR_CLASS + "::filters-container-frame";

  public static final String PIVOT_FILTER_BAR_FILTERS_CONTAINER_CLASS =
      PIVOT_FILTER_BAR_CLASS + "::filters-container";


  public static final String PIVOT_FILTER_BAR_PIVOT_DROP_TARGET_CLASS =
      PIVOT_FILTER_BAR_CLASS + "::pivot-drop-target";

  /**
   * The pivot handle is split into top, center and bottom pieces. The same three-way split appears
   * for the last handle, the pivot icon handle and the lov pieces below.
   */
  public static final String PIVOT_FILTER_BAR_PIVOT_HANDLE_TOP_CLASS =
      PIVOT_FILTER_BAR_CLASS + "::pivot-handle-top";

  public static final String PIVOT_FILTER_BAR_PIVOT_HANDLE_CENTER_CLASS =
      PIVOT_FILTER_BAR_CLASS + "::pivot-handle-center";

  public static final String PIVOT_FILTER_BAR_PIVOT_HANDLE_BOTTOM_CLASS =
      PIVOT_FILTER_BAR_CLASS + "::pivot-handle-bottom";


  /**
   * The lov pieces have top, center and bottom forms, each with a "last-" variant. The two center
   * forms also have "-labeled" variants, eight constants in all.
   */
  public static final String PIVOT_FILTER_BAR_LOV_TOP_CLASS =
      PIVOT_FILTER_BAR_CLASS + "::lov-top";

  public static final String PIVOT_FILTER_BAR_LOV_LAST_TOP_CLASS =
      PIVOT_FILTER_BAR_CLASS + "::lov-last-top";

  public static final String PIVOT_FILTER_BAR_LOV_CENTER_CLASS =
      PIVOT_FILTER_BAR_CLASS + "::lov-center";

  public static final String PIVOT_FILTER_BAR_LOV_CENTER_LABELED_CLASS =
      PIVOT_FILTER_BAR_CLASS + "::lov-center-labeled";

  public static final String PIVOT_FILTER_BAR_LOV_LAST_CENTER_CLASS =
      PIVOT_FILTER_BAR_CLASS + "::lov-last-center";

  public static final String PIVOT_FILTER_BAR_LOV_LAST_CENTER_LABELED_CLASS =
      PIVOT_FILTER_BAR_CLASS + "::lov-last-center-labeled";

  public static final String PIVOT_FILTER_BAR_LOV_BOTTOM_CLASS =
      PIVOT_FILTER_BAR_CLASS + "::lov-bottom";

  public static final String PIVOT_FILTER_BAR_LOV_LAST_BOTTOM_CLASS =
      PIVOT_FILTER_BAR_CLASS + "::lov-last-bottom";


  public static final String PIVOT_FILTER_BAR_LAST_HANDLE_TOP_CLASS =
      PIVOT_FILTER_BAR_CLASS + "::last-handle-top";

  public static final String PIVOT_FILTER_BAR_LAST_HANDLE_CENTER_CLASS =
      PIVOT_FILTER_BAR_CLASS + "::last-handle-center";

  public static final String PIVOT_FILTER_BAR_LAST_HANDLE_BOTTOM_CLASS =
      PIVOT_FILTER_BAR_CLASS + "::last-handle-bottom";



  public static final String PIVOT_FILTER_BAR_FILTER_CLASS =
      PIVOT_FILTER_BAR_CLASS + "::filter";

  /**
  * Styleclass for the top section of a pivot icon handle
  */
  public static final String PIVOT_FILTER_BAR_PIVOT_ICON_HANDLE_TOP_CLASS =
      PIVOT_FILTER_BAR_CLASS + "::pivot-icon-handle-top";

  /**
  * Styleclass for the center section of a pivot icon handle
  */
  public static final String PIVOT_FILTER_BAR_PIVOT_ICON_HANDLE_CENTER_CLASS =
      PIVOT_FILTER_BAR_CLASS + "::pivot-icon-handle-center";

    /**
    * Styleclass for the bottom section of a pivot icon handle
    */
  public static final String PIVOT_FILTER_BAR_PIVOT_ICON_HANDLE_BOTTOM_CLASS =
        PIVOT_FILTER_BAR_CLASS + "::pivot-icon-handle-bottom";

  /**
  * Styleclass representing style for the pivot icon container.
  */
  public static final String PIVOT_FILTER_BAR_PIVOT_ICON_CONTAINER_CLASS =
      PIVOT_FILTER_BAR_CLASS + "::pivot-icon-container";

  /**
  * Pivot icon names.
  */
  public static final String PIVOT_FILTER_BAR_PIVOT_BACK_ICON_NAME =
      PIVOT_FILTER_BAR_CLASS + "::pivot-back-icon";

  /**
   * These pivot icon names end in "-icon" and have no "-style" twin, unlike the pivot table
   * annotation and drill icons.
   */
  public static final String PIVOT_FILTER_BAR_PIVOT_FORWARD_ICON_NAME =
      PIVOT_FILTER_BAR_CLASS + "::pivot-forward-icon";

  public static final String PIVOT_FILTER_BAR_PIVOT_TO_ROW_EDGE_ICON_NAME =
      PIVOT_FILTER_BAR_CLASS + "::pivot-to-row-edge-icon";

  public static final String PIVOT_FILTER_BAR_PIVOT_TO_COLUMN_EDGE_ICON_NAME =
      PIVOT_FILTER_BAR_CLASS + "::pivot-to-column-edge-icon";

  /**
   * The timeline also has a "status-message" pseudo-element, under its own component, so the two
   * strings differ.
   */
  public static final String PIVOT_FILTER_BAR_STATUS_MESSAGE_CLASS =
      PIVOT_FILTER_BAR_CLASS + "::status-message";

  // Thematic map styles
  @Deprecated
  public static final String TMAP_AREA_SHADOW_ALIAS =
    ".AFDvtAreaShadow:alias";

  /**
   * The deprecated alias above can still be referenced, but any use of it makes the Java compiler
   * report a deprecation warning.
   */
  public static final String TMAP_CLASS = "af|dvt-thematicMap";

  /**
   * Thematic map area and marker selectors use their own component names ("af|dvt-areaLayer",
   * "af|dvt-area", "af|dvt-marker") instead of pseudo-elements of "af|dvt-thematicMap".
   */
  public static final String TMAP_AREALAYER_CLASS = "af|dvt-areaLayer";

  public static final String TMAP_AREA_PSEUDO_CLASS = "af|dvt-areaLayer::area";

  public static final String TMAP_AREATEXT_PSEUDO_CLASS = "af|dvt-areaLayer::area-text";

  public static final String TMAP_AREA_CLASS = "af|dvt-area";

  public static final String MARKER_CLASS = "af|dvt-marker";
  
  public static final String MARKER_TEXT_PSEUDO_CLASS = "af|dvt-marker::text";


  public static final String TMAP_DROP_TARGET_ALIAS = ".AFDvtThematicMapDropTarget:alias";


  // legend
  public static final String LEGEND_CLASS = "af|dvt-legend";

  /**
   * The legend, section group and section each have a root selector and a "::" prefix. Title
   * selectors exist at all three levels, and the item selector sits under the section.
   */
  public static final String LEGEND_SECTION_GROUP_CLASS = "af|dvt-legendSectionGroup";

  public static final String LEGEND_SECTION_CLASS = "af|dvt-legendSection";

  public static final String LEGEND_CLASS_PREFIX = "af|dvt-legend::";

  public static final String LEGEND_SECTION_GROUP_CLASS_PREFIX = "af|dvt-legendSectionGroup::";

  public static final String LEGEND_SECTION_CLASS_PREFIX = "af|dvt-legendSection::";

  public static final String LEGEND_TITLE_CLASS = "af|dvt-legend::title";

  public static final String LEGEND_SEPARATOR_CLASS = "af|dvt-legend::separator";

  public static final String LEGEND_SECTION_GROUP_TITLE_CLASS = "af|dvt-legendSectionGroup::title";

  public static final String LEGEND_SECTION_TITLE_CLASS = "af|dvt-legendSection::title";

  public static final String LEGEND_ITEM_CLASS = "af|dvt-legendSection::item";

  public static final String LEGEND_TEXT_ALIAS = ".AFDvtLegendText:alias";


  //attribute groups styles
  public static final String ATTRIBUTE_GROUPS_CLASS = "af|dvt-attributeGroups";


  /**
   * Pseudo element name for styling color ramps
   */
  public static final String COLOR_RAMP_PSEUDO_ELEMENT = "::color$";

  /**
   * Pseudo element name for styling shape ramps
   */
  public static final String SHAPE_RAMP_PSEUDO_ELEMENT = "::shape$";

  /**
   * Pseudo element name for styling scale ramps
   */
  public static final String SCALE_RAMP_PSEUDO_ELEMENT = "::scale$";

  /**
   * Pseudo element name for styling pattern ramps
   */
  public static final String PATTERN_RAMP_PSEUDO_ELEMENT = "::pattern$";

  /**
   * Pseudo element name for styling opacity ramps
   */
  public static final String OPACITY_RAMP_PSEUDO_ELEMENT = "::opacity$";

// timeline
  /**
   * Styleclass representing the dual state of a timeline.
   */
  public static final String TIMELINE_DUAL_STATE_CLASS = "p_AFDual";

  /**
   * Styleclass representing the vertical state of a timeline.
   */
  public static final String TIMELINE_VERTICAL_STATE_CLASS = "p_AFVertical";

  /**
   * Styleclass representing the inverted state of a timeline.
   */
  public static final String TIMELINE_INVERTED_STATE_CLASS = "p_AFInverted";

  // timeline styleclasses
  public static final String TIMELINE_CLASS = "af|dvt-timeline";

  /**
   * The timeline spreads its selectors over four components, each with a root and a "::" prefix:
   * the timeline itself, "af|dvt-timeline-series", "af|dvt-timelineItem" and
   * "af|dvt-timelineOverview".
   */
  public static final String TIMELINE_CLASS_PREFIX = "af|dvt-timeline::";

  /**
   * The glass pane element.
   */
  public static final String TIMELINE_GLASSPANE_CLASS = "af|dvt-timeline::glass-pane";

  /**
   * The scroller element.
   */
  public static final String TIMELINE_SCROLLER_CLASS = "af|dvt-timeline::scroller";

  public static final String TIMELINE_OUTER_PANEL_CLASS = "af|dvt-timeline::outer";
  public static final String TIMELINE_ZOOM_PANEL_CLASS = "af|dvt-timeline::zoom-panel";

  /**
   * The zoom marker, current zoom marker, zoom-in and zoom-out each have an "Info:alias" constant
   * next to their selector, four aliases in all. None of them feeds a derived property constant in
   * this class.
   */
  public static final String TIMELINE_ZOOM_CONTROL_CLASS = "af|dvt-timeline::zoom-control";

  public static final String TIMELINE_ZOOM_MARKER_CLASS = "af|dvt-timeline::zoom-marker";

  public static final String TIMELINE_CURRENT_ZOOM_MARKER_CLASS = "af|dvt-timeline::current-zoom-marker";

  public static final String TIMELINE_CURRENT_ZOOM_MARKER_INFO_CLASS_ALIAS = ".AFDvtTimelineCurrentZoomMarkerInfo:alias";

  public static final String TIMELINE_ZOOM_MARKER_TICK_CLASS = "af|dvt-timeline::zoom-marker-tick";

  public static final String TIMELINE_ZOOM_MARKER_INFO_CLASS_ALIAS = ".AFDvtTimelineZoomMarkerInfo:alias";

  public static final String TIMELINE_ZOOMIN_BUTTON_CLASS = "af|dvt-timeline::zoomin";
  
  public static final String TIMELINE_ZOOMIN_BUTTON_INFO_CLASS_ALIAS = ".AFDvtTimelineZoominInfo:alias";

  public static final String TIMELINE_ZOOMOUT_BUTTON_CLASS = "af|dvt-timeline::zoomout";
    
  public static final String TIMELINE_ZOOMOUT_BUTTON_INFO_CLASS_ALIAS = ".AFDvtTimelineZoomoutInfo:alias";
  
  /**
   * The current time indicator element
   */
  public static final String TIMELINE_CURRENT_TIME_INDICATOR_CLASS = "af|dvt-timeline::current-time-indicator";
  /**
   * The time indicator element
   */
  public static final String TIMELINE_TIME_INDICATOR_CLASS = "af|dvt-timeline::time-indicator";

  /**
   * The status message element
   */
  public static final String TIMELINE_STATUS_MESSAGE_CLASS = "af|dvt-timeline::status-message";
  
  public static final String TIMELINE_TIMERANGES_CLASS = "af|dvt-timeline::time-ranges";
  
  /**
   * The navigation buttons
   */
  public static final String TIMELINE_NAVIGATE_UP_BUTTON_CLASS = "af|dvt-timeline::navigate-up";
  public static final String TIMELINE_NAVIGATE_DOWN_BUTTON_CLASS = "af|dvt-timeline::navigate-down";

  public static final String TIMELINE_SERIES_CLASS = "af|dvt-timeline-series";
  public static final String TIMELINE_SERIES_CLASS_PREFIX = "af|dvt-timeline-series::";

  /**
   * The autoscroll indicator elements
   */
  public static final String TIMELINE_SERIES_LEFT_AUTOSCROLL_INDICATOR_CLASS = "af|dvt-timeline-series::left-autoscroll-indicator";
  public static final String TIMELINE_SERIES_RIGHT_AUTOSCROLL_INDICATOR_CLASS = "af|dvt-timeline-series::right-autoscroll-indicator";
  public static final String TIMELINE_SERIES_TOP_AUTOSCROLL_INDICATOR_CLASS = "af|dvt-timeline-series::top-autoscroll-indicator";
  public static final String TIMELINE_SERIES_BOTTOM_AUTOSCROLL_INDICATOR_CLASS = "af|dvt-timeline-series::bottom-autoscroll-indicator";
  /**
   * The overview label belongs to the series component, not to the timeline overview component
   * declared below.
   */
  public static final String TIMELINE_SERIES_OVERVIEW_LABEL_CLASS = "af|dvt-timeline-series::overview-label";

  public static final String TIMELINE_ITEM_CLASS = "af|dvt-timelineItem";
  public static final String TIMELINE_ITEM_CLASS_PREFIX = "af|dvt-timelineItem::";

  /**
   * The bubble element of an item
   */
  public static final String TIMELINE_ITEM_BUBBLE_CLASS = "af|dvt-timelineItem::bubble";

  /**
   * The duration bar of an item
   */
  public static final String TIMELINE_ITEM_DURATION_CLASS = "af|dvt-timelineItem::duration";

  /**
   * The feeler line of an item
   */
  public static final String TIMELINE_ITEM_FEELER_CLASS = "af|dvt-timelineItem::feeler";

  /**
   * The tip of the bubble element
   */
  public static final String TIMELINE_ITEM_TIP_CLASS = "af|dvt-timelineItem::tip";
  
  public static final String TIMELINE_ITEM_COUNTER_CLASS = "af|dvt-timelineItem::counter";
  
  public static final String TIMELINE_ITEM_GROUP_CLASS = "af|dvt-timelineItem::group";

  /**
   * The timeline overview element
   */
  public static final String TIMELINE_OVERVIEW_CLASS = "af|dvt-timelineOverview";
  public static final String TIMELINE_OVERVIEW_CLASS_PREFIX = "af|dvt-timelineOverview::";
  /**
   * Overview property constants are bare "-tr-" names, and several hold identical text. This one,
   * TIMELINE_OVERVIEW_WINDOW_BACKGROUND_COLOR_PROPERTY and BACKGROUND_COLOR_TR are all
   * "-tr-background-color", so only their constant names tell them apart.
   */
  public static final String TIMELINE_OVERVIEW_BACKGROUND_COLOR_PROPERTY = "-tr-background-color";
  public static final String TIMELINE_OVERVIEW_BORDER_TOP_STYLE_PROPERTY = "-tr-border-top-style";
  public static final String TIMELINE_OVERVIEW_BORDER_TOP_COLOR_PROPERTY = "-tr-border-top-color";

  /**
   * The time axis bar
   */
  public static final String TIMELINE_OVERVIEW_TIMEAXIS_CLASS = "af|dvt-timelineOverview::timeaxis";
  public static final String TIMELINE_OVERVIEW_TIMEAXIS_BAR_CLASS = "af|dvt-timelineOverview::timeaxis-bar";
  /**
   * The time axis bar, time indicator and current time indicator color properties all hold
   * "-tr-color", the same text as COLOR_TR and LINK_FOREGROUND_COLOR.
   */
  public static final String TIMELINE_OVERVIEW_TIMEAXIS_BAR_COLOR_PROPERTY = "-tr-color";
  public static final String TIMELINE_OVERVIEW_TIMEAXIS_BAR_OPACITY_PROPERTY = "-tr-opacity";

  /**
   * The marker is a point marker element in the overview
   */
  public static final String TIMELINE_OVERVIEW_MARKER_CLASS = "af|dvt-timelineOverview::marker";

  /**
   * The marker but for a duration - or a range.
   */
  public static final String TIMELINE_OVERVIEW_DURATION_MARKER_CLASS = "af|dvt-timelineOverview::duration-marker";
  /**
   * Marker properties begin with defaults (shape, scaleX, scaleY, opacity) and continue with fill,
   * pixel hinting, border and glow. The border has style, color, width, offset and opacity.
   */
  public static final String TIMELINE_OVERVIEW_MARKER_DEFAULT_SHAPE_PROPERTY = "-tr-default-shape";
  public static final String TIMELINE_OVERVIEW_MARKER_DEFAULT_SCALEX_PROPERTY = "-tr-default-scaleX";
  public static final String TIMELINE_OVERVIEW_MARKER_DEFAULT_SCALEY_PROPERTY = "-tr-default-scaleY";
  public static final String TIMELINE_OVERVIEW_MARKER_DEFAULT_OPACITY_PROPERTY = "-tr-default-opacity";
  public static final String TIMELINE_OVERVIEW_MARKER_FILL_COLOR_PROPERTY = "-tr-fill-color";
  public static final String TIMELINE_OVERVIEW_MARKER_PIXEL_HINTING_PROPERTY = "-tr-pixel-hinting";
  public static final String TIMELINE_OVERVIEW_MARKER_BORDER_STYLE_PROPERTY = "-tr-border-style";
  public static final String TIMELINE_OVERVIEW_MARKER_BORDER_COLOR_PROPERTY = "-tr-border-color";
  public static final String TIMELINE_OVERVIEW_MARKER_BORDER_WIDTH_PROPERTY = "-tr-border-width";
  public static final String TIMELINE_OVERVIEW_MARKER_BORDER_OFFSET_PROPERTY = "-tr-border-offset";
  public static final String TIMELINE_OVERVIEW_MARKER_BORDER_OPACITY_PROPERTY = "-tr-border-opacity";
  public static final String TIMELINE_OVERVIEW_MARKER_GLOW_COLOR_PROPERTY = "-tr-glow-color";
  public static final String TIMELINE_OVERVIEW_MARKER_GLOW_OPACITY_PROPERTY = "-tr-glow-opacity";

  /**
   * The handle of the overview window
   */
  public static final String TIMELINE_OVERVIEW_WINDOW_HANDLE_CLASS = "af|dvt-timelineOverview::window-handle";
  /**
   * The window handle has a horizontal selector above and this vertical one. The handle's width
   * property holds "-tr-width", the same text as WIDTH_TR.
   */
  public static final String TIMELINE_OVERVIEW_WINDOW_HANDLE_VERTICAL_CLASS = "af|dvt-timelineOverview::window-handle-vertical";
  public static final String TIMELINE_OVERVIEW_WINDOW_HANDLE_FILL_COLOR_PROPERTY = "-tr-fill-color";
  public static final String TIMELINE_OVERVIEW_WINDOW_HANDLE_TEXTURE_COLOR_PROPERTY = "-tr-texture-color";
  public static final String TIMELINE_OVERVIEW_WINDOW_HANDLE_BACKGROUND_IMAGE_PROPERTY = "-tr-background-image";
  public static final String TIMELINE_OVERVIEW_WINDOW_HANDLE_WIDTH_PROPERTY = "-tr-width";
  public static final String TIMELINE_OVERVIEW_WINDOW_HANDLE_HEIGHT_PROPERTY = "-tr-height";

  /**
   * The overview window.
   */
  public static final String TIMELINE_OVERVIEW_WINDOW_CLASS = "af|dvt-timelineOverview::window";

  /**
   * The attachment window.
   */
  public static final String TIMELINE_OVERVIEW_ATTACHMENT_WINDOW_CLASS = "af|dvt-timelineOverview::attachment-window";
  /**
   * Window border properties are given for each side (top, right, bottom, left) for both style and
   * color, eight constants. The overview itself declares only top border style and color.
   */
  public static final String TIMELINE_OVERVIEW_WINDOW_BACKGROUND_COLOR_PROPERTY = "-tr-background-color";
  public static final String TIMELINE_OVERVIEW_WINDOW_BORDER_TOP_STYLE_PROPERTY = "-tr-border-top-style"; 
  public static final String TIMELINE_OVERVIEW_WINDOW_BORDER_RIGHT_STYLE_PROPERTY = "-tr-border-right-style"; 
  public static final String TIMELINE_OVERVIEW_WINDOW_BORDER_BOTTOM_STYLE_PROPERTY = "-tr-border-bottom-style"; 
  public static final String TIMELINE_OVERVIEW_WINDOW_BORDER_LEFT_STYLE_PROPERTY = "-tr-border-left-style"; 
  public static final String TIMELINE_OVERVIEW_WINDOW_BORDER_TOP_COLOR_PROPERTY = "-tr-border-top-color";
  public static final String TIMELINE_OVERVIEW_WINDOW_BORDER_RIGHT_COLOR_PROPERTY = "-tr-border-right-color";
  public static final String TIMELINE_OVERVIEW_WINDOW_BORDER_BOTTOM_COLOR_PROPERTY = "-tr-border-bottom-color";
  public static final String TIMELINE_OVERVIEW_WINDOW_BORDER_LEFT_COLOR_PROPERTY = "-tr-border-left-color";
  /**
   * Timeline overview time indicator element
   */
  public static final String TIMELINE_OVERVIEW_TIME_INDICATOR_CLASS = "af|dvt-timelineOverview::time-indicator";
  public static final String TIMELINE_OVERVIEW_TIME_INDICATOR_COLOR_PROPERTY = "-tr-color";

  /**
   * Timeline overview current time indicator element
   */
  public static final String TIMELINE_OVERVIEW_CURRENT_TIME_INDICATOR_CLASS = "af|dvt-timelineOverview::current-time-indicator";
  public static final String TIMELINE_OVERVIEW_CURRENT_TIME_INDICATOR_COLOR_PROPERTY = "-tr-color";

  /**
   * The timeline time axis
   */
  public static final String TIMELINE_TIMEAXIS_CLASS = "af|dvt-timeline::timeaxis";
  public static final String TIMELINE_TIMEAXIS_SEPARATOR_CLASS = "af|dvt-timeline::timeaxis-separator";
  public static final String TIMELINE_TIMEAXIS_LABEL_CLASS = "af|dvt-timeline::timeaxis-label";

  // Diagram styles
  public static final String DIAGRAM_VIEWER_CLASS = "af|dvt-diagram";

  public static final String DIAGRAM_VIEWER_STATUS_CLASS = "af|dvt-diagram::status";
  /**
   * Breadcrumb selectors use the "drill-text" pseudo-element. The hover and active forms append a
   * state suffix to a repeated literal, giving "af|dvt-diagram::drill-text:hover". The selected
   * form is a different pseudo-element, "current-text", not a ":selected" state.
   */
  public static final String DIAGRAM_BREADCRUMBS_CLASS = "af|dvt-diagram::drill-text";
  public static final String DIAGRAM_BREADCRUMBS_HOVER_CLASS = "af|dvt-diagram::drill-text" + HOVER_STATE_SUFFIX;
  public static final String DIAGRAM_BREADCRUMBS_ACTIVE_CLASS = "af|dvt-diagram::drill-text" + ACTIVE_STATE_SUFFIX;

  public static final String DIAGRAM_BREADCRUMBS_SELECTED_CLASS = "af|dvt-diagram::current-text";
  /**
   * Both the diagram and its node have an "overview-window" pseudo-element. Only the node form has
   * a disclosed variant.
   */
  public static final String DIAGRAM_OVERVIEW_CONTENT_CLASS = "af|dvt-diagram::overview-window";

  public static final String DIAGRAM_VIEWER_DROP_TARGET_ALIAS = ".AFDvtDiagramViewerDropTarget:alias";

  public static final String DIAGRAM_BUTTON_CLASS = "af|dvt-diagram::button";
  public static final String DIAGRAM_BUTTON_HOVER_CLASS = DIAGRAM_BUTTON_CLASS + HOVER_STATE_SUFFIX;
  public static final String DIAGRAM_BUTTON_ACTIVE_CLASS = DIAGRAM_BUTTON_CLASS + ACTIVE_STATE_SUFFIX;

  //stack
  public static final String DIAGRAM_STACK_CLASS = "af|dvt-diagram::stack";
  public static final String DIAGRAM_STACK_COUNTER_CLASS = "af|dvt-diagram::stack-counter";
  public static final String DIAGRAM_STACK_PREVIEW_CLASS = "af|dvt-diagram::stack-preview";

  // Node styles
  public static final String DIAGRAM_NODE_CLASS = "af|dvt-diagramNode";
  public static final String DIAGRAM_NODE_CONTAINER_CLASS = "af|dvt-diagramNode::container";
  public static final String DIAGRAM_NODE_LABEL_CLASS = "af|dvt-diagramNode::label";
  public static final String DIAGRAM_NODE_OVERVIEW_CONTENT_CLASS = "af|dvt-diagramNode::overview-window";
  public static final String DIAGRAM_NODE_OVERVIEW_CONTENT_DISCLOSED_CLASS = "af|dvt-diagramNode::overview-window" + DISCLOSED_STATE_SUFFIX;
  /**
   * Node states are built from DIAGRAM_NODE_CLASS, so they follow it if it is renamed, unlike the
   * hierarchy viewer node states, which are written out. This one evaluates to
   * "af|dvt-diagramNode:selected".
   */
  public static final String DIAGRAM_NODE_SELECTED_CLASS = DIAGRAM_NODE_CLASS + SELECTED_STATE_SUFFIX;
  public static final String DIAGRAM_NODE_HOVER_CLASS = DIAGRAM_NODE_CLASS + HOVER_STATE_SUFFIX;

  // Link styles
  public static final String DIAGRAM_LINK_CLASS = "af|dvt-diagramLink";
  public static final String DIAGRAM_LINK_PROMOTED_CLASS = "af|dvt-diagramLink::promoted";
  public static final String DIAGRAM_LINK_LABEL_CLASS = "af|dvt-diagramLink::label";
  public static final String DIAGRAM_LINK_SELECTED_CLASS = DIAGRAM_LINK_CLASS + SELECTED_STATE_SUFFIX;
  public static final String DIAGRAM_LINK_HOVER_CLASS = DIAGRAM_LINK_CLASS + HOVER_STATE_SUFFIX;

  // diagram palette styles
  public static final String PALETTE_CLASS = "af|dvt-palette";

  public static final String PALETTE_SECTION_CLASS = "af|dvt-paletteSection";

  public static final String PALETTE_SECTION_TITLE_CLASS = "af|dvt-paletteSection::title";
  /**
   * Palette section titles get hover and active states, and palette items get selected and hover
   * states. Neither has a focus state among these constants.
   */
  public static final String PALETTE_SECTION_TITLE_HOVER_CLASS = PALETTE_SECTION_TITLE_CLASS + HOVER_STATE_SUFFIX;
  public static final String PALETTE_SECTION_TITLE_ACTIVE_CLASS = PALETTE_SECTION_TITLE_CLASS + ACTIVE_STATE_SUFFIX;

  public static final String PALETTE_ITEM_CLASS = "af|dvt-paletteItem";
  public static final String PALETTE_ITEM_SELECTED_CLASS =  PALETTE_ITEM_CLASS + SELECTED_STATE_SUFFIX;
  public static final String PALETTE_ITEM_HOVER_CLASS =  PALETTE_ITEM_CLASS + HOVER_STATE_SUFFIX;

  public static final String PALETTE_ITEM_LABEL_CLASS = "af|dvt-paletteItem::label";

  // search styles
  public static final String SEARCH_CLASS = "af|dvt-search";

  // overview window styles
  public static final String OVERVIEW_WINDOW_CLASS = "af|dvt-overviewWindow";

  public static final String OVERVIEW_VIEWPORT_BACKGROUND_COLOR = "-tr-viewport-background-color";

  public static final String OVERVIEW_VIEWPORT_BORDER_COLOR = "-tr-viewport-border-color";

  public static final String OVERVIEW_NODE_BACKGROUND = "-tr-node-background-color";

  public static final String OVERVIEW_DISCLOSED_CONTAINER_BACKGROUND =
                                                                     "-tr-disclosed-container-node-background-color";

  // panel drawer styles
  public static final String PANEL_DRAWER_CLASS = "af|dvt-panelDrawer";

  public static final String PANEL_DRAWER_TAB_BG_COLOR_INACTIVE = "-tr-tab-background-color-inactive";

  public static final String PANEL_DRAWER_TAB_BORDER_COLOR_INACTIVE = "-tr-tab-border-color-inactive";

  // dvt scrollbar styles
  public static final String SCROLLBAR_CLASS = "af|dvt-scrollbar";

  /**
   * Evaluates to "af|dvt-scrollbar:hover". SCROLLBAR_BACKGROUND below holds "-tr-background", the
   * same text as BACKGROUND_TR.
   */
  public static final String SCROLLBAR_HOVER_CLASS = SCROLLBAR_CLASS + HOVER_STATE_SUFFIX;

  public static final String SCROLLBAR_ACTIVE_CLASS = SCROLLBAR_CLASS + ACTIVE_STATE_SUFFIX;

  public static final String SCROLLBAR_CONTAINER_CLASS = "af|dvt-scrollbar::container";

  public static final String SCROLLBAR_BACKGROUND = "-tr-background";

  // dvt n-box tile styles
  public static final String NBOX_CLASS = "af|dvt-nBox";

  // dvt fetch spinner styles
  public static final String FETCH_SPINNER_CLASS = "af|dvt-fetchSpinner";
  public static final String FETCH_SPINNER_BACKGROUND_CLASS =
                                                               "af|dvt-fetchSpinner::loading-background";
  public static final String FETCH_SPINNER_IMG_CLASS =
                                                        "af|dvt-fetchSpinner::status-icon";
  public static final String FETCH_SPINNER_IMG_BACKGROUND_CLASS =
                                                                   "af|dvt-fetchSpinner::status-bg-icon";

  // new tr- skinning properties
  public static final String FILL_TYPE_TR = "-tr-fill-type";

  /**
   * These generic "-tr-" names carry no component. Several repeat text declared earlier, such as
   * BOX_SHADOW_TR with DVT_BOX_SHADOW and BACKGROUND_TR with SCROLLBAR_BACKGROUND.
   */
  public static final String BACKGROUND_TR = "-tr-background";
  public static final String BACKGROUND_COLOR_TR = "-tr-background-color";
  public static final String BACKGROUND_IMAGE_TR = "-tr-background-image";
  public static final String BORDER_COLOR_TR = "-tr-border-color";
  public static final String BOX_SHADOW_TR = "-tr-box-shadow";
  public static final String BORDER_RADIUS_TR = "-tr-border-radius";
  public static final String STYLE_TR = "-tr-style";
  public static final String WIDTH_TR = "-tr-width";
  public static final String COLOR_TR = "-tr-color";
  public static final String SHADOW_COLOR_TR = "-tr-shadow-color";
  public static final String INNER_COLOR_TR = "-tr-inner-color";
  public static final String OUTER_COLOR_TR = "-tr-outer-color";
  public static final String ICON_COLOR_TR = "-tr-icon-color";
  public static final String BORDER_TYPE_TR = "-tr-border-type";
  public static final String HIGHLIGHT_COLOR_TR = "-tr-highlight-color";

  /**
   * These are property names without the "-tr-" prefix, for example "fill-type" against
   * "-tr-fill-type". Five of the seven have a twin in the generic set above. For border-style and
   * border-width, the "-tr-" forms appear only among the timeline overview marker properties.
   */
  public static final String FILL_TYPE = "fill-type";
  public static final String BACKGROUND_COLOR = "background-color";
  public static final String BACKGROUND_IMAGE = "background-image";
  public static final String BORDER_COLOR = "border-color";
  public static final String BORDER_RADIUS = "border-radius";
  public static final String BORDER_STYLE = "border-style";
  public static final String BORDER_WIDTH = "border-width";

  /**
   * The only constructor, and it is private, so no code outside the class can create an instance.
   * Being final, the class cannot be subclassed either.
   */
  private DvtSkinSelectors()
  {
    // Calls Object's constructor, which Java would insert anyway, so the body has no other effect.
    super();
  }
}
