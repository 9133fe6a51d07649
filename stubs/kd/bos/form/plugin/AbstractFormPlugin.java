// Stand-in for the host platform: the base of a form plug-in; the page hands it its view and fires its events.
package kd.bos.form.plugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;

public abstract class AbstractFormPlugin {
    private IFormView view;
    private IDataModel model;
    private final List<String> clickKeys = new ArrayList<>();
    private final List<String> itemClickKeys = new ArrayList<>();

    public void setView(IFormView view, IDataModel model) {
        this.view = view;
        this.model = model;
    }

    public IFormView getView() {
        return view;
    }

    public IDataModel getModel() {
        return model;
    }

    public IPageCache getPageCache() {
        return view.getPageCache();
    }

    /**
     * In this stub the keys are only recorded, and the console page checks them before it fires
     * click; the platform's plug-in instead registers itself as the click listener of each named
     * control.
     */
    public void addClickListeners(String... keys) {
        clickKeys.addAll(List.of(keys));
    }

    public void addItemClickListeners(String... keys) {
        itemClickKeys.addAll(List.of(keys));
    }

    public List<String> getClickKeys() {
        return clickKeys;
    }

    public List<String> getItemClickKeys() {
        return itemClickKeys;
    }

    public void initialize() {
    }

    public void registerListener(EventObject e) {
    }

    public void afterCreateNewData(EventObject e) {
    }

    public void afterBindData(EventObject e) {
    }

    public void click(EventObject e) {
    }

    public void itemClick(ItemClickEvent e) {
    }

    public void propertyChanged(PropertyChangedArgs e) {
    }

    public void beforeClosed(BeforeClosedEvent e) {
    }

    public void confirmCallBack(MessageBoxClosedEvent e) {
    }

    public void closedCallBack(ClosedCallBackEvent e) {
    }
}
