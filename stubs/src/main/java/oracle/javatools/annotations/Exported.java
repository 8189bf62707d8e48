// Stand-in for JDeveloper's javatools annotation (not served by any registry): a marker only.
package oracle.javatools.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks an API as public. */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Exported {
  String value() default "";
}
