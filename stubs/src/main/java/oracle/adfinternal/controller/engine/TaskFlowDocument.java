// Stand-in for Oracle ADF controller (not served by any registry): a bounded task flow read from its definition file, in the subset of ADF's task-flow XML the screens use.
package oracle.adfinternal.controller.engine;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.faces.context.FacesContext;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.controller.TaskFlowId;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One {@code task-flow-definition} of an {@code adfc-config} document: its default activity, initializer and
 * finalizer, the managed beans it declares in page flow scope (name and class), its input parameter
 * definitions, its activities ({@code view}, {@code task-flow-call}, {@code router}, {@code method-call},
 * {@code task-flow-return}, {@code parent-action}) and its control-flow rules. A rule with no
 * {@code from-activity-id}, or with "*", applies from every activity.
 */
public final class TaskFlowDocument
{
  /** The definition the task flow id names; read once and kept. */
  public static TaskFlowDocument get(FacesContext context, TaskFlowId id)
  {
    return _CACHE.computeIfAbsent(id.getFullyQualifiedName(), k -> _read(context, id));
  }

  public String getDefaultActivity()
  {
    return _defaultActivity;
  }

  public String getInitializer()
  {
    return _initializer;
  }

  public String getFinalizer()
  {
    return _finalizer;
  }

  /** The class of the page-flow bean the flow declares under this name, or null. */
  public String getBeanClass(String name)
  {
    return _beans.get(name);
  }

  /** Input parameter names and the expression each is stored under (null: under its name). */
  public Map<String, String> getInputParameters()
  {
    return _inputParameters;
  }

  public Element getActivity(String id)
  {
    return _activities.get(id);
  }

  /** The activity the outcome leads to from the activity, or null when no rule says. */
  public String next(String fromActivity, String outcome)
  {
    if (outcome == null)
      return null;
    Map<String, String> cases = _rules.get(fromActivity);
    String to = (cases == null) ? null : cases.get(outcome);
    if (to == null && (cases = _rules.get("*")) != null)
      to = cases.get(outcome);
    return to;
  }

  /** The text of the first child element of that name, trimmed, or null. */
  public static String text(Element parent, String name)
  {
    Element child = child(parent, name);
    return (child == null) ? null : child.getTextContent().trim();
  }

  public static Element child(Element parent, String name)
  {
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && name.equals(_name(n)))
        return (Element) n;
    return null;
  }

  public static Iterable<Element> children(Element parent, String name)
  {
    java.util.List<Element> list = new java.util.ArrayList<>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && (name == null || name.equals(_name(n))))
        list.add((Element) n);
    return list;
  }

  private static String _name(Node n)
  {
    return (n.getLocalName() != null) ? n.getLocalName() : n.getNodeName();
  }

  private static TaskFlowDocument _read(FacesContext context, TaskFlowId id)
  {
    try (InputStream in = context.getExternalContext().getResourceAsStream(id.getDocumentName()))
    {
      if (in == null)
        throw new IllegalArgumentException("No task flow definition " + id.getDocumentName());
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setExpandEntityReferences(false);
      Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
      for (Element flow : children(root, "task-flow-definition"))
        if (id.getLocalTaskFlowId().equals(flow.getAttribute("id")))
          return new TaskFlowDocument(flow);
      throw new IllegalArgumentException("No task flow " + id);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException("Task flow " + id + " cannot be read", e);
    }
  }

  private TaskFlowDocument(Element flow)
  {
    _defaultActivity = text(flow, "default-activity");
    _initializer = text(flow, "initializer");
    _finalizer = text(flow, "finalizer");
    for (Element e : children(flow, null))
    {
      switch (_name(e))
      {
        case "managed-bean":
          _beans.put(text(e, "managed-bean-name"), text(e, "managed-bean-class"));
          break;
        case "input-parameter-definition":
          _inputParameters.put(text(e, "name"), text(e, "value"));
          break;
        case "control-flow-rule":
          String from = text(e, "from-activity-id");
          Map<String, String> cases = _rules.computeIfAbsent(from == null ? "*" : from, k -> new HashMap<>());
          for (Element c : children(e, "control-flow-case"))
            cases.put(text(c, "from-outcome"), text(c, "to-activity-id"));
          break;
        default:
          if (e.hasAttribute("id"))
            _activities.put(e.getAttribute("id"), e);
      }
    }
  }

  private final String _defaultActivity;
  private final String _initializer;
  private final String _finalizer;
  private final Map<String, String> _beans = new HashMap<>();
  private final Map<String, String> _inputParameters = new LinkedHashMap<>();
  private final Map<String, Element> _activities = new HashMap<>();
  private final Map<String, Map<String, String>> _rules = new HashMap<>();
  private static final Map<String, TaskFlowDocument> _CACHE = new ConcurrentHashMap<>();
}
