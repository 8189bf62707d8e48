// Stand-in for ADF share's audit annotation (not served by any registry): a marker only.
package oracle.adf.share.codesharing.audit.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a construct as reviewed safe for sharing across applications; value names the rule. */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface CodeSharingSafe {
  String value() default "";
}
