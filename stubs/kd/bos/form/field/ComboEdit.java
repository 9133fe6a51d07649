// Stand-in for the host platform: a combo field; the items it is given are printed by the console page.
package kd.bos.form.field;

import java.util.List;
import java.util.function.BiConsumer;

import kd.bos.form.control.Control;

public class ComboEdit extends Control {
    private final BiConsumer<String, List<ComboItem>> printer;

    public ComboEdit(String key, BiConsumer<String, List<ComboItem>> printer) {
        super(key);
        this.printer = printer;
    }

    public void setComboItems(List<ComboItem> items) {
        printer.accept(getKey(), items);
    }
}
