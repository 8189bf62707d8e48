// The skin editor's model reads a small skin (its overview: the keys a user edits and the skin
// selectors each key writes) and lists the selectors.
import java.nio.file.*;
import java.util.*;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.*;
import oracle.adfdtinternal.view.rich.skin.editor.model.*;

String overview = """
    <overview xmlns='http://xmlns.oracle.com/adf/faces/skinning/overview'><keys>
      <key name='brandColor'><property>background-color</property><type>java.awt.Color</type>
        <default>#ffffff</default>
        <skinSelectors>
          <selector>.AFBrand</selector>
          <selector type='alias'>.AFBrandColor:alias</selector>
          <selector colorDelta='0%,0%,-50%' propertyOverride='border-color'>.AFBrandBorder</selector>
        </skinSelectors>
        <variants group='area'><variant name='globalArea'/></variants></key>
      <key name='logo'><property>background-image</property><default>none</default>
        <skinSelectors><selector atRule='@media print'>.AFLogo</selector></skinSelectors></key>
    </keys></overview>
    """;
Path file = Files.writeString(Files.createTempFile("overview", ".xml"), overview);
// the JDK's own XML parser, as in the server (the class path also holds Oracle's parser)
System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl");
SkinModel model = new SkinModel(new OverviewMetadata(List.of(file.toUri().toURL())));
Files.delete(file);

for (String name : new TreeSet<>(model.keySet())) {
  SelectorData data = model.get(name);
  OverviewKey key = data.getOverviewKey();
  System.out.println(name + ": " + key.getProperty() + ", default " + data.getDefaultBaseValue()
      + (key.getVariantGroup() == null ? "" : ", variants of group " + key.getVariantGroup() + " " + data.getVariantNames()));
  for (Object o : key.getSkinSelectors()) {
    SkinSelector s = (SkinSelector) o;
    System.out.println("  " + s.getSelectorName() + "  (" + s.getType()
        + (s.getPropertyOverride() == null ? "" : ", writes " + s.getPropertyOverride())
        + (s.getColorDelta() == null ? "" : ", colour delta " + s.getColorDelta())
        + (s.getAgentRule() == null ? "" : ", inside " + s.getAgentRule()) + ")");
  }
}
/exit
