/*
 * Function entry that adds an example string to the abstract function contract.
 */
package oracle.jdeveloper.webapp.taglib.model;

public interface Function extends AbstractFunction {


    String getName();

    void setName(String name);


    String getExample();

    void setExample(String example);
}
