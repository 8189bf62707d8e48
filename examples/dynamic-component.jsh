// A dynamic component factory makes the list-of-values field of one attribute of an iterator and its
// control binding, as ADF's dynamic form does for each attribute. The FacesContext is the project's test
// support's; its application here creates the ADF component asked for and uses the EL implementation.
import javax.el.ExpressionFactory;
import javax.faces.application.*;
import javax.faces.component.UIComponent;
import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.*;
import oracle.adf.view.rich.component.rich.input.RichInputListOfValues;
import oracle.adfinternal.view.faces.dynamic.DynamicForm;
import oracle.adfinternal.view.faces.dynamic.factories.ListOfValuesFactory;
import oracle.jbo.AttributeDef;
import oracle.jbo.server.*;
import org.apache.myfaces.trinidad.component.UIXComponent;
import testsupport.TestFaces;

// the JSF and Trinidad start-up notes of a FacesContext outside a server are left out
List<java.util.logging.Logger> quiet = List.of(java.util.logging.Logger.getLogger("javax.faces"),
    java.util.logging.Logger.getLogger("org.apache.myfaces.trinidad"));
quiet.forEach(logger -> logger.setLevel(java.util.logging.Level.OFF));

AttributeDef[] defs = { new AttributeDefImpl("DeptId", 0, (byte) 0, Integer.class, true),
                        new AttributeDefImpl("Loc", 1, (byte) 0, String.class, false) };
ViewObjectImpl depts = new ViewObjectImpl("DeptView1", defs);
DCBindingContainer bc = new DCBindingContainer("deptPageDef", new DCBindingContainerDef("view.deptPageDef", null), new BindingContext());
DCIteratorBinding iter = new DCIteratorBinding("DeptView1Iterator", null, depts);
bc.addExecutable(iter);
DynamicForm form = new DynamicForm() {
  public String getId() { return "deptForm"; }
  public Object getEditableValue() { return "true"; }
  public boolean configureUsingBindingName() { return true; }
  public String getBindingPrefix() { return null; }
};

try (TestFaces faces = TestFaces.install("/dept.jspx")) {
  faces.context().application(new ApplicationWrapper(faces.context().getApplication()) {
    public UIComponent createComponent(String type) { return new RichInputListOfValues(); }
    public Locale getDefaultLocale() { return Locale.ENGLISH; }
    public ExpressionFactory getExpressionFactory() { return ExpressionFactory.newInstance(); }
  });
  faces.viewRoot().setLocale(Locale.ENGLISH);
  ListOfValuesFactory factory = new ListOfValuesFactory();
  factory.initialize(faces.context(), form, iter, defs[1]);
  UIXComponent field = factory.create();
  System.out.println(field.getClass().getSimpleName() + " " + field.getId() + " (binding type " + factory.getType() + ")");
  for (String property : List.of("value", "label", "required", "columns", "model", "popupTitle"))
    System.out.println("  " + property + " = " + field.getValueExpression(property).getExpressionString());
  System.out.println("  readOnly = " + field.getAttributes().get("readOnly"));
  for (Object binding : bc.getCtrlBindingList())
    System.out.println("control binding " + ((DCControlBinding) binding).getName() + " on "
        + ((DCControlBinding) binding).getDCIteratorBinding().getName());
}
/exit
