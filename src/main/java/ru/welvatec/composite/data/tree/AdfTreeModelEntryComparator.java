/*
 * Orders tree entries by a single bean property read through the JSF expression language, so any
 * object the EL resolver can navigate can be sorted. Each comparison binds each entry in turn to
 * the name pbTreeNode, reads the property, compares the two values with compareTo and clears the
 * binding afterwards.
 */
package ru.welvatec.composite.data.tree;

import java.util.Comparator;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.el.ValueExpression;
import javax.faces.application.Application;
import javax.faces.context.FacesContext;

public class AdfTreeModelEntryComparator
implements Comparator {
  private String sortProperty;

  protected String defaultSortProperty = AdfTreeNode.ROW_KEY_PROPERTY;

  @Override
  public int compare(Object o1, Object o2) {
    String sortProp;
    if (sortProperty != null) {
      sortProp = sortProperty;
    } else {
      sortProp = defaultSortProperty;
    }

    FacesContext context = FacesContext.getCurrentInstance();
    Application facesApp = context.getApplication();
    ELContext elContext = context.getELContext();
    ExpressionFactory expressionFactory = facesApp.getExpressionFactory();

    ValueExpression nodeExpr = expressionFactory.createValueExpression(elContext, "#{pbTreeNode}", Object.class);
    // With no sort property set, the default gives "#{pbTreeNode.code}", and setting "name" gives
    // "#{pbTreeNode.name}"; the property values must be Comparable or the cast below throws.
    ValueExpression propertyExpr = expressionFactory.createValueExpression(elContext, String.format("#{pbTreeNode.%s}", sortProp), Object.class);
    try {
      nodeExpr.setValue(elContext, o1);
      Comparable prop1 = (Comparable) propertyExpr.getValue(elContext);
      nodeExpr.setValue(elContext, o2);
      Comparable prop2 = (Comparable) propertyExpr.getValue(elContext);

      return prop1.compareTo(prop2);
    } finally {
      // Reset even when the read or cast throws, so the binding does not outlive the comparison.
      nodeExpr.setValue(elContext, null);
    }
  }

  public void setSortProperty(String sortProperty) {
    this.sortProperty = sortProperty;
  }

  public String getSortProperty() {
    return sortProperty;
  }
}
