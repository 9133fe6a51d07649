// Stand-in for the host platform: a console page. It opens the edit page from WarnScheduleEditPlugin.show,
// creates the plug-in named by the form file, fires the opening events, then reads one command a line and
// fires the event that a person's action fires. Every view call prints one line.
package kd.bos.host;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.designer.earlywarn.schedule.WarnScheduleEditPlugin;
import kd.bos.entity.earlywarn.warnschedule.MessageContent;
import kd.bos.entity.earlywarn.warnschedule.messageconfig.WarnMessageReceiverType;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;

public class HostView implements IFormView {
    private final PrintStream out;
    private final FormShowParameter parameter;
    private final Map<String, Object> form;
    private final HostView parent;
    private final Map<String, String> cache = new HashMap<>();
    private final IPageCache pageCache = new IPageCache() {
        @Override
        public String get(String key) {
            return cache.get(key);
        }

        @Override
        public void put(String key, String value) {
            cache.put(key, value);
        }

        @Override
        public void remove(String key) {
            cache.remove(key);
        }
    };
    private final Map<String, Control> controls = new HashMap<>();
    private AbstractFormPlugin plugin;
    private HostModel model;
    private FormShowParameter lastDialog;
    private ConfirmCallBackListener lastConfirm;
    private boolean closed;

    private HostView(PrintStream out, FormShowParameter parameter, Map<String, Object> form, HostView parent) {
        this.out = out;
        this.parameter = parameter;
        this.form = form;
        this.parent = parent;
    }

    public static void main(String[] args) throws Exception {
        HostView view = open(System.out, args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!view.closed && (line = in.readLine()) != null) {
            try {
                view.run(line.trim());
            } catch (RuntimeException e) {
                System.out.println("failed: " + e);
            }
        }
    }

    /** Opens the page with --app id, --schedule id, --copy and --user id, as a list page would. */
    @SuppressWarnings("unchecked")
    public static HostView open(PrintStream out, String... args) throws Exception {
        Map<String, String> opts = new HashMap<>();
        for (int i = 0; i < args.length; i++) {
            opts.put(args[i], "--copy".equals(args[i]) ? "true" : args[++i]);
        }
        System.setProperty("userId", opts.getOrDefault("--user", "1"));
        HostView list = new HostView(out, null, null, null);
        String scheduleId = opts.get("--schedule");
        if (scheduleId != null) {
            list.cache.put(scheduleId, "bos_warnschedule_detail");
        }
        FormShowParameter parameter = WarnScheduleEditPlugin.show(opts.get("--app"), scheduleId, opts.containsKey("--copy"), null);
        Map<String, Object> form;
        try (InputStream file = HostView.class.getResourceAsStream("/forms/" + parameter.getFormId() + ".json")) {
            form = new ObjectMapper().readValue(file, Map.class);
        }
        HostView view = new HostView(out, parameter, form, list);
        view.plugin = (AbstractFormPlugin) Class.forName((String) form.get("plugin")).getDeclaredConstructor().newInstance();
        view.model = new HostModel((Map<String, String>) form.get("fields"), view.plugin);
        view.plugin.setView(view, view.model);
        out.println("open " + parameter.getFormId() + " " + parameter.getCustomParams());
        view.plugin.initialize();
        view.plugin.registerListener(new EventObject(view));
        view.plugin.afterCreateNewData(new EventObject(view));
        view.plugin.afterBindData(new EventObject(view));
        view.model.setDataChanged(false);
        out.println("model " + view.model);
        return view;
    }

    /**
     * One command: set field value | click key | item key | f7 field | return [json] | close | answer yes|no | show.
     */
    @SuppressWarnings("unchecked")
    public void run(String line) throws Exception {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "set":
                model.setValue(words[1], words.length < 3 || "null".equals(words[2]) ? null : words[2]);
                break;
            case "click":
                if (plugin.getClickKeys().contains(words[1])) {
                    plugin.click(new EventObject(getControl(words[1])));
                }
                break;
            case "item":
                for (Map.Entry<String, List<String>> bar : ((Map<String, List<String>>) form.get("toolbars")).entrySet()) {
                    if (bar.getValue().contains(words[1]) && plugin.getItemClickKeys().contains(bar.getKey())) {
                        plugin.itemClick(new ItemClickEvent(getControl(bar.getKey()), words[1]));
                    }
                }
                break;
            case "f7":
                lookup(words[1]);
                break;
            case "return":
                CloseCallBack callBack = lastDialog.getCloseCallBack();
                Object data = words.length < 2 ? null : returnData(lastDialog.getFormId(), line.substring("return ".length()));
                callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(this, callBack.getActionId(), data));
                break;
            case "close":
                close();
                break;
            case "answer":
                lastConfirm.getPlugin().confirmCallBack(new MessageBoxClosedEvent(this, lastConfirm.getCallBackId(),
                        "yes".equals(words[1]) ? MessageBoxResult.Yes : MessageBoxResult.No));
                break;
            case "show":
                out.println("model " + model + (model.getDataChanged() ? " changed" : ""));
                out.println("cache " + cache + " parent cache " + parent.cache);
                break;
            default:
                out.println("unknown command " + words[0]);
        }
    }

    /** What a dialog hands back: the receiver types, the new message content, the filter, or a map. */
    private static Object returnData(String formId, String json) {
        switch (formId) {
            case "bos_ws_receiver":
                return SerializationUtils.fromJsonString(json, List.class).stream()
                        .map(name -> WarnMessageReceiverType.valueOf((String) name)).collect(Collectors.toList());
            case "bos_ws_message_edit":
                return SerializationUtils.fromJsonString(json, MessageContent.class);
            case "bos_ws_condition":
                return SerializationUtils.fromJsonString(json, FilterCondition.class);
            default:
                return SerializationUtils.fromJsonString(json, Map.class);
        }
    }

    @SuppressWarnings("unchecked")
    private void lookup(String field) {
        String table = ((Map<String, String>) form.get("fields")).get(field).substring("basedata:".length());
        ListShowParameter list = new ListShowParameter();
        list.setFormId(table);
        BasedataEdit edit = (BasedataEdit) getControl(field);
        for (BeforeF7SelectListener listener : edit.getBeforeF7SelectListeners()) {
            listener.beforeF7Select(new BeforeF7SelectEvent(edit, () -> field, list));
        }
        out.println("list " + table + " " + list.getCustomParams() + ": " + Store.rows(table).stream()
                .filter(row -> list.getListFilterParameter().getQFilters().stream().allMatch(f -> f.test(row)))
                .map(row -> row.get("id") + " " + row.get("name")).collect(Collectors.joining(", ")));
    }

    @Override
    @SuppressWarnings("unchecked")
    public Control getControl(String key) {
        Map<String, String> fields = (Map<String, String>) form.get("fields");
        if (fields.getOrDefault(key, "").startsWith("basedata:")) {
            return controls.computeIfAbsent(key, BasedataEdit::new);
        }
        if (((List<String>) form.get("combos")).contains(key)) {
            return controls.computeIfAbsent(key, k -> new ComboEdit(k, (name, items) -> out.println("combo " + name + " " + items)));
        }
        if (fields.containsKey(key) || ((List<String>) form.get("controls")).contains(key)
                || ((Map<String, Object>) form.get("toolbars")).containsKey(key)) {
            return controls.computeIfAbsent(key, Control::new);
        }
        return null;
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public void showForm(FormShowParameter dialog) {
        if (dialog.getCloseCallBack() != null) {
            lastDialog = dialog;
        }
        out.println("showForm " + dialog.getFormId() + " " + dialog.getOpenStyle().getShowType() + " " + dialog.getCustomParams());
    }

    @Override
    public void showTipNotification(String msg) {
        out.println("tip: " + msg);
    }

    @Override
    public void showErrorNotification(String msg) {
        out.println("error: " + msg);
    }

    @Override
    public void showSuccessNotification(String msg) {
        out.println("success: " + msg);
    }

    @Override
    public void showConfirm(String msg, String detail, MessageBoxOptions options, ConfirmTypes type,
                            ConfirmCallBackListener listener, Map<Integer, String> buttonNames) {
        lastConfirm = listener;
        Map<String, String> buttons = new LinkedHashMap<>();
        buttonNames.forEach((value, name) -> buttons.put(value == MessageBoxResult.Yes.getValue() ? "yes" : "no", name));
        out.println("confirm: " + msg + " [" + detail + "] " + buttons);
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        out.println("visible " + String.join(",", keys) + "=" + visible);
    }

    /** Fires beforeClosed; the page closes unless a plug-in cancels. */
    @Override
    public void close() {
        BeforeClosedEvent e = new BeforeClosedEvent(this);
        plugin.beforeClosed(e);
        if (!e.isCancel()) {
            closed = true;
            out.println("closed");
        }
    }
}
