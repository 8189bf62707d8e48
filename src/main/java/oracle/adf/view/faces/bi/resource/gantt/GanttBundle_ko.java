/*
 * Supplies the Korean texts and date-format patterns that a Gantt chart looks up by key, as a
 * java.util.ListResourceBundle. The public String constants are the keys, and getContents hands
 * the one static resources table to ListResourceBundle, which answers getString and getObject
 * lookups from it. Several time-scale constants share one key string, so a single table row covers
 * a whole family of scales; for example, every hour-based scale reads the "hours_s" and "hours_l"
 * rows. Values are plain strings, string arrays for day, quarter and half-year labels, or numbered
 * DVT messages, some with {0}-style argument slots.
 */
package oracle.adf.view.faces.bi.resource.gantt;

import java.util.ListResourceBundle;

/**
 * Code that names this class directly gets deprecation warnings from the compiler.
 * ResourceBundle.getBundle still finds the class for a Korean locale through the _ko suffix on the
 * base name GanttBundle.
 */
@Deprecated
public class GanttBundle_ko extends ListResourceBundle {

    /**
     * The quarter-hour through six-hour scales all use the key "hours_s" or "hours_l". The one
     * pair of rows keyed by QUARTERHOURS_SHORT and QUARTERHOURS_LONG therefore answers for all
     * five scales; a lookup with SIXHOURS_SHORT, for example, gets "kk:mm". To give one of these
     * scales its own format, it needs a new, distinct key string, because another "hours_s" row
     * would repeat the same key.
     */
    public static final String QUARTERHOURS_SHORT = "hours_s";
    public static final String QUARTERHOURS_LONG = "hours_l";
    public static final String HALFHOURS_SHORT = "hours_s";
    public static final String HALFHOURS_LONG = "hours_l";
    public static final String HOURS_SHORT = "hours_s";
    public static final String HOURS_LONG = "hours_l";
    public static final String THREEHOURS_SHORT = "hours_s";
    public static final String THREEHOURS_LONG = "hours_l";
    public static final String SIXHOURS_SHORT = "hours_s";
    public static final String SIXHOURS_LONG = "hours_l";
    /**
     * DAYS_SHORT maps to an array of seven day names, ordered Sunday to Saturday. Each name is
     * wrapped in single quotes, which date patterns read as literal text. DAYS_LONG maps to a
     * single full-date pattern string.
     */
    public static final String DAYS_SHORT = "days_s";
    public static final String DAYS_LONG = "days_l";
    public static final String WEEKS_SHORT = "weeks_s";
    public static final String WEEKS_LONG = "weeks_l";
    /**
     * Two-week scales reuse the weekly keys, so they get the same "M/d" and "MMM d, yy" labels as
     * one-week scales.
     */
    public static final String TWOWEEKS_SHORT = "weeks_s";
    public static final String TWOWEEKS_LONG = "weeks_l";
    /**
     * The short and long month keys hold the same pattern, so short and long month labels look
     * alike in this locale.
     */
    public static final String MONTHS_SHORT = "months_s";
    public static final String MONTHS_LONG = "months_l";
    // chain from months
    public static final String TWOMONTHS_SHORT = "months_s";
    public static final String TWOMONTHS_LONG = "months_l";
    /**
     * Quarter labels are four-element arrays, one element per quarter from first to fourth. Code
     * that indexes them must use a value from 0 to 3.
     */
    public static final String QUARTERS_SHORT = "q_s";
    public static final String QUARTERS_LONG = "q_l";
    /**
     * Half-year labels are two-element arrays, holding the first half and then the second half.
     */
    public static final String HALFYEARS_SHORT = "hy_s";
    public static final String HALFYEARS_LONG = "hy_l";
    public static final String YEARS_SHORT = "years_s";
    public static final String YEARS_LONG = "years_l";
    // chain from years
    public static final String TWOYEARS_SHORT = "years_s";
    public static final String TWOYEARS_LONG = "years_l";

    /**
     * Message keys are bare five-digit codes, and each message text starts with the same number
     * after "DVT-". Key 23000, for example, yields text that begins "DVT-23000". The codes run
     * from 23000 to 23015 with no gaps. Only 23003, 23008, 23009, 23010 and 23011 take arguments.
     */
    public static final String EXC_ENDDATE_BEFORE_STARTDATE = "23000";
    public static final String EXC_MAJOR_LESS_MINOR = "23001";
    public static final String EXC_INVALID_TIME_SCALE = "23002";
    /**
     * This message has two MessageFormat-style slots: {0} for the start date and {1} for the end
     * date. The arguments must be passed in that order.
     */
    public static final String WARN_TASK_ENDDATE_BEFORE_STARTDATE = "23003";
    public static final String WARN_TOOLTIP_KEY_LABEL_MISSING = "23004";
    public static final String WARN_LEGEND_KEY_LABEL_MISSING = "23005";
    public static final String WARN_TOOLTIP_KEY_LABEL_MISMATCH = "23006";
    public static final String WARN_LEGEND_KEY_LABEL_MISMATCH = "23007";
    /**
     * The messages for 23008, 23010 and 23011 take one argument in {0}. The message for 23009
     * takes two: the type in {0} and the skipped task in {1}.
     */
    public static final String WARN_DATE_OUT_OF_RANGE = "23008";
    public static final String WARN_FORMAT_NOT_FOUND = "23009";
    public static final String WARN_INVALID_DAY_OF_WEEK = "23010";
    public static final String WARN_INVALID_ALIGNMENT = "23011";
    public static final String WARN_INVALID_DROPTARGET = "23012";
    public static final String WARN_TASK_STARTDATE_NULL = "23013";
    public static final String WARN_TASK_ID_NULL = "23014";
    /**
     * In the table, 23015 sits right after 23002 rather than at the end. Lookups go by key, so row
     * order does not change any result.
     */
    public static final String EXC_NEXTDATE_BEFORE_PREVDATE = "23015";

    /**
     * ResourceBundle.getBundle creates locale bundles through a public no-argument constructor.
     * Removing this constructor or making it non-public would stop the class from loading as a
     * bundle.
     */
    public GanttBundle_ko() {
  }

  /**
   * ListResourceBundle calls this method to build its key-to-value lookup. Each returned row must
   * be a two-element array with a String key first.
   */
  public Object[][] getContents() {
    // The shared static table is returned itself, not a copy, so the same arrays back every
    // instance of this bundle.
    return resources;
  }

  /**
   * Rows are {key, value} pairs and may appear in any order. Constant keys come from the fields
   * above; the other keys are dotted literals grouped by prefix, such as MENUBAR., POPUP.,
   * TOOLTIP., TIMEAXISDIALOG. and ADADIALOG., and ADADIALOG.TITLE has a {0} slot for the task.
   * Each value is either a String or a String[]. A key read through getString must map to a
   * String, because getString casts the value it finds.
   */
  private static final Object[][] resources = {
  //    Date and Time Formats
  { QUARTERHOURS_SHORT, "kk:mm" },
  { QUARTERHOURS_LONG, "hh:mm a" },
  { DAYS_SHORT,
    new String[] { "'일'", "'월'","'화'", "'수'", "'목'", "'금'","'토'"} },
  { DAYS_LONG, "yyyy년 M월 d일"},
  { WEEKS_SHORT, "M/d" },
  { WEEKS_LONG, "MMM d, yy" },
  { MONTHS_SHORT, "M월" },
  { MONTHS_LONG, "M월" },
  { QUARTERS_SHORT, new String[] { "'1분기'", "'2분기'", "'3분기'", "'4분기'"} },
  { QUARTERS_LONG, new String[] { "'1/4분기'", "'2/4분기'", "'3/4분기'", "'4/4분기'"} },
  { HALFYEARS_SHORT, new String[] { "H1", "H2"} },
  { HALFYEARS_LONG, new String[] { "'상반기'", "'하반기'"} },
  { YEARS_SHORT, "yy" },
  { YEARS_LONG, "yyyy년" },
  {"GANTT.NODATA", "보려는 데이터가 없습니다."},
  {"MENUBAR.TIMEBUCKET", "시간 버킷"},
  {"MENUBAR.TASK", "작업"},
  {"MENUBAR.CREATE", "생성..."},
  {"MENUBAR.UPDATE", "업데이트..."},
  {"MENUBAR.CUT", "잘라내기"},
  {"MENUBAR.COPY", "복사"},
  {"MENUBAR.PASTE", "붙여넣기"},
  {"MENUBAR.DELETE", "삭제"},
  {"MENUBAR.INDENT", "들여쓰기"},
  {"MENUBAR.OUTDENT", "내어쓰기"},
  {"MENUBAR.LEGEND", "범례"},
  {"MENUBAR.PRINT", "인쇄"},
  {"MENUBAR.LINK", "링크"},
  {"MENUBAR.UNLINK", "링크 해제"},
  {"MENUBAR.VIEW", "보기"},
  {"MENUBAR.ASLIST", "목록으로 표시"},
  {"MENUBAR.ASHIER", "계층으로 표시"},
  {"MENUBAR.TIMEAXIS", "시간 간격..."},
  {"MENUBAR.GOTODATE", "이동할 날짜..."},
  {"MENUBAR.EDIT", "편집"},
  {"MENUBAR.UNDO", "실행 취소"},
  {"MENUBAR.REDO", "재실행"},
  {"MENUBAR.LISTPANE", "목록 창"},
  {"MENUBAR.SNAPTO", "고정 대상"},
  {"MENUBAR.RESOURCE", "리소스"},
  {"MENUBAR.SPLIT", "분할"},
  {"MENUBAR.MERGE", "병합"},
  {"MENUBAR.EXPAND", "확장"},
  {"MENUBAR.EXPANDALL", "모두 확장"},
  {"MENUBAR.EXPANDALLBELOW", "아래에 모두 확장"},
  {"MENUBAR.COLLAPSE", "축소"},
  {"MENUBAR.COLLAPSEALL", "모두 축소"},
  {"MENUBAR.COLLAPSEALLBELOW", "아래에 모두 축소"},
  {"MENUBAR.PROPERTIES", "속성"},
  {"MENUBAR.COLUMNS", "열"},
  {"MENUBAR.SHOWALLCOLUMNS", "모두 표시"},
  {"MENUBAR.MORECOLUMNS", "자세히"},
  {"POPUP.INDENTTASK", "작업 들여쓰기"},
  {"POPUP.OUTDENTTASK", "작업 내어쓰기"},
  {"POPUP.INDENTRESOURCE", "리소스 들여쓰기"},
  {"POPUP.OUTDENTRESOURCE", "리소스 내어쓰기"},
  {"POPUP.UPDATETASK", "업데이트..."},
  {"POPUP.VIEWSELECTEDTASKINCHART", "작업으로 스크롤"},
  {"POPUP.ZOOM", "시간 단위"},
  {"POPUP.LINKTASK", "링크"},
  {"POPUP.UNLINKTASK", "링크 해제"},
  {"POPUP.SPLITTASK", "분할"},
  {"POPUP.MERGETASK", "병합"},
  {"POPUP.SNAPTO", "고정 대상"},
  {"TOOLTIP.CREATE", "작업 생성"},
  {"TOOLTIP.CREATERESOURCE", "리소스 생성"},
  {"TOOLTIP.EDIT", "작업 업데이트"},
  {"TOOLTIP.UPDATE", "업데이트"},
  {"TOOLTIP.DELETE", "작업 삭제"},
  {"TOOLTIP.DELETE2", "삭제"},
  {"TOOLTIP.UNDO", "실행 취소"},
  {"TOOLTIP.REDO", "재실행"},
  {"TOOLTIP.INDENT", "들여쓰기"},
  {"TOOLTIP.OUTDENT", "내어쓰기"},
  {"TOOLTIP.ZOOMOUT", "축소"},
  {"TOOLTIP.ZOOMIN", "확대"},
  {"TOOLTIP.PRINT", "인쇄"},
  {"TOOLTIP.LEGEND", "범례 표시/숨기기"},
  {"TOOLTIP.ZOOMTOFIT", "확대/축소..."},
  {"TOOLTIP.FILTER", "필터"},
  {"TOOLTIP.LINK", "작업 링크"},
  {"TOOLTIP.UNLINK", "작업 링크 해제"},
  {"ZOOM.CUSTOM", "기본값"},
  {"ZOOM.ONEWEEK", "1주"},
  {"ZOOM.TWOWEEKS", "2주"},
  {"ZOOM.ONEMONTH", "1개월"},
  {"ZOOM.THREEMONTHS", "3개월"},
  {"ZOOM.SIXMONTHS", "6개월"},
  {"ZOOM.ONEYEAR", "1년"},
  {"ZOOM.SELECTED", "선택된 작업"},
  {"ZOOM.ENTIRE", "전체 프로젝트 표시"},
  {"TIMEAXISDIALOG.MAJORAXIS", "주 축"},
  {"TIMEAXISDIALOG.MINORAXIS", "보조 축"},
  {"TIMEAXISDIALOG.TITLE", "시간 간격"},
  {"TIMEAXISDIALOG.POSITION", "시간 간격"},
  {"TIMEAXISDIALOG.TIMEUNIT", "시간 단위"},
  {"TIMEAXISDIALOG.TIMELABEL", "레이블"},
  {"TIMEAXISDIALOG.QUARTERHOUR", "15분"},
  {"TIMEAXISDIALOG.HALFHOUR", "30분"},
  {"TIMEAXISDIALOG.HOUR", "시간"},
  {"TIMEAXISDIALOG.THREEHOUR", "3시간"},
  {"TIMEAXISDIALOG.SIXHOUR", "6시간"},
  {"TIMEAXISDIALOG.DAY", "일"},
  {"TIMEAXISDIALOG.WEEK", "주"},
  {"TIMEAXISDIALOG.TWOWEEK", "2주"},
  {"TIMEAXISDIALOG.MONTH", "개월"},
  {"TIMEAXISDIALOG.TWOMONTH", "2개월"},
  {"TIMEAXISDIALOG.QUARTER", "분기"},
  {"TIMEAXISDIALOG.HALFYEAR", "반년"},
  {"TIMEAXISDIALOG.YEAR", "년"},
  {"TIMEAXISDIALOG.TWOYEAR", "2년"},
  {"TIMEAXISDIALOG.SAMPLE", "예제"},
  {"TIMEAXISDIALOG.AUTOMATIC", "<자동>"},
  {"TIMEAXISDIALOG.HALFYEARLABEL", "상반기, 하반기"},
  {"TIMEAXISDIALOG.QUARTERLABEL", "1분기, 2분기"},
  {"TIMEAXISDIALOG.MONTHLABEL", "1월, 2월"},
  {"TIMEAXISDIALOG.DAYLABEL", "월, 화, 수, 목, 금"},
  {"GOTODATEDIALOG.TITLE", "이동할 날짜"},
  {"GOTODATEDIALOG.INPUT", "날짜"},
  {"FILTER.ALLTASKS", "모든 작업"},
  {"FILTER.ALLRESOURCES", "모든 리소스"},
  {"TASK.SUMMARY", "요약"},
  {"TASK.CRITICALSUMMARY", "임계 요약"},
  {"TASK.ACTUALSUMMARYPERCENTCOMPLETE", "임계 요약 진행률"},
  {"TASK.SUMMARYPERCENTCOMPLETE", "요약 진행률"},
  {"TASK.NORMAL", "작업"},
  {"TASK.MILESTONE", "마일스톤"},
  {"TASK.BASELINEMILESTONE", "기준 마일스톤"},
  {"TASK.CRITICALMILESTONE", "임계 마일스톤"},
  {"TASK.BASELINECRITICALMILESTONE", "기준 임계 마일스톤"},
  {"TASK.PERCENTCOMPLETE", "작업 진행률"},
  {"TASK.CRITICALPERCENTCOMPLETE", "임계 진행률"},
  {"TASK.BASELINE", "기준"},
  {"TASK.ACTUAL", "실제"},
  {"TASK.ACTUALPERCENTCOMPLETE", "실제 진행률"},
  {"TASK.ACTUALCRITICALPERCENTCOMPLETE", "실제 임계 진행률"},
  {"TASK.CRITICAL", "임계 작업"},
  {"TASK.ACTUALCRITICAL", "실제 임계 작업"},
  {"TASK.SCHEDULED", "일정이 잡힌 작업"},
  {"LEGEND.EMPTY", "선택된 작업 없음"},
  {"LEGEND.MISSING", "누락"},
  {"LEGEND.RESOLVEFAILED", "표현식을 분석할 수 없음"},
  {"ADADIALOG.TITLE2", "시간 버킷 속성"},
  {"ADADIALOG.TITLE", "작업 속성 - {0}"},
  {"ADADIALOG.ATTRIBUTES.HEADER1", "속성"},
  {"ADADIALOG.ATTRIBUTES.HEADER2", "값"},
  {"ADADIALOG.DEPENDENCIES.ADD", "추가..."},
  {"ADADIALOG.DEPENDENCIES.REMOVE", "제거"},
  {"ADADIALOG.DEPENDENCIES.HEADER1", "작업"},
  {"ADADIALOG.DEPENDENCIES.HEADER2", "유형"},
  {"ADADIALOG.ADDPRED.TITLE", "선행 작업 추가"},
  {"ADADIALOG.ADDPRED.TASKNAME", "작업 이름"},
  {"ADADIALOG.ADDPRED.TASKTYPE", "유형"},
  {"ADADIALOG.ADDPRED.FF", "완료-완료"},
  {"ADADIALOG.ADDPRED.FS", "완료-시작"},
  {"ADADIALOG.ADDPRED.SS", "시작-시작"},
  {"ADADIALOG.ADDPRED.SF", "시작-완료"},
  {"ADADIALOG.GENERAL", "일반 사항"},
  {"ADADIALOG.PREDECESSORS", "선행 작업"},
  {"ADADIALOG.SPLITMERGE", "분할"},
  {"ADADIALOG.ATTRIBUTES", "속성"},
  {"ADADIALOG.CUSTOM", "사용자정의"},
  {"ADADIALOG.GENERAL.TASKNAME", "작업 이름"},
  {"ADADIALOG.GENERAL.STARTDATE", "시작 날짜"},
  {"ADADIALOG.GENERAL.ENDDATE", "종료 날짜"},
  {"ADADIALOG.GENERAL.DATE", "날짜"},
  {"ADADIALOG.GENERAL.PERCENTCOMPLETE", "완료율"},
  {"ADADIALOG.GENERAL.ACTUALSTART", "실제 시작 날짜"},
  {"ADADIALOG.GENERAL.ACTUALEND", "실제 종료 날짜"},
  {"ADADIALOG.GENERAL.TASKTYPE", "작업 유형"},
  {"ADADIALOG.SPLITMERGE.SPLIT", "분할"},
  {"ADADIALOG.SPLITMERGE.MERGE", "병합"},
  {"ADADIALOG.SPLITMERGE.HEADER1", "시작"},
  {"ADADIALOG.SPLITMERGE.HEADER2", "종료"},
  {"ADADIALOG.GENERAL.RESOURCE", "리소스"},
  {"ADADIALOG.GENERAL.COMPLETETHROUGH", "완료 진행율"},
  {"SAMPLE.TYPE1", "클라이언트 1"},
  {"SAMPLE.TYPE2", "클라이언트 2"},
  {"SAMPLE.TYPE3", "클라이언트 3"},
  {"SAMPLE.VALUE1", "값 1"},
  {"SAMPLE.VALUE2", "값 2"},
  {"SAMPLE.VALUE3", "값 3"},
  {"CLIENT.START_TIME", "시작 시간"},
  {"CLIENT.END_TIME", "종료 시간"},
  {"CLIENT.DURATION", "작업 기간"},
  {"CLIENT.DAYS", "일"},
  {"CLIENT.RESOURCE", "리소스"},
  {"CLIENT.COMPLETE_THROUGH", "완료 진행율"},
  {EXC_ENDDATE_BEFORE_STARTDATE, "DVT-23000 종료 날짜는 시작 날짜 이전일 수 없습니다."},
  {EXC_MAJOR_LESS_MINOR, "DVT-23001 주 축의 시간 단위는 보조 축의 시간 단위보다 커야 합니다."},
  {EXC_INVALID_TIME_SCALE, "DVT-23002 부적합한 시간 간격이 지정되었습니다."},
  {EXC_NEXTDATE_BEFORE_PREVDATE,
   "DVT-23015 다음 날짜는 이전 날짜 이전일 수 없습니다."},
  {WARN_TASK_ENDDATE_BEFORE_STARTDATE, "DVT-23003 작업 종료 날짜는 시작 날짜 이전일 수 없습니다. 시작 날짜: {0}, 종료 날짜: {1}"},
  {WARN_TOOLTIP_KEY_LABEL_MISSING, "DVT-23004 지정된 도구 설명 키 또는 레이블이 없습니다."},
  {WARN_LEGEND_KEY_LABEL_MISSING, "DVT-23005 지정된 범례 키 또는 레이블이 없습니다."},
  {WARN_TOOLTIP_KEY_LABEL_MISMATCH, "DVT-23006 도구 설명 키 수와 도구 설명 레이블 수가 일치하지 않습니다."},
  {WARN_LEGEND_KEY_LABEL_MISMATCH, "DVT-23007 범례 키 수와 범례 레이블 수가 일치하지 않습니다."},
  {WARN_DATE_OUT_OF_RANGE, "DVT-23008 작업 시작 날짜가 범위를 벗어났습니다. 값: {0}"},
  {WARN_FORMAT_NOT_FOUND, "DVT-23009 {0} 유형에 대한 형식을 찾을 수 없습니다. 작업을 건너 뛰는 중: {1}"},
  {WARN_INVALID_DAY_OF_WEEK, "DVT-23010 지정된 요일이 부적합합니다. 값: {0}"},
  {WARN_INVALID_ALIGNMENT, "DVT-23011 지정된 맞춤 값이 부적합합니다. 작업 ID: {0}"},
  {WARN_INVALID_DROPTARGET, "DVT-23012 GanttDropTarget은 Gantt 구성요소에만 추가될 수 있습니다."},
  { WARN_TASK_STARTDATE_NULL,
    "DVT-23013 작업 시작 날짜가 널입니다." },
  { WARN_TASK_ID_NULL,
    "DVT-23014 작업 ID가 널입니다." }
};
}
