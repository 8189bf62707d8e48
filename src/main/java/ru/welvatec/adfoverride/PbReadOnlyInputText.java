/*
 * Input text component that reports its own family instead of the inherited one.
 */
package ru.welvatec.adfoverride;

import oracle.adf.view.rich.component.rich.input.RichInputText;

public class PbReadOnlyInputText extends RichInputText {

    public String getFamily() {
        return "ru.welvatec.adfoverride";
    }
}
