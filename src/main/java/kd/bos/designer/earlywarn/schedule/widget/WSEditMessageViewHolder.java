/*
 * Moves the message settings between WarnScheduleMetadata and the page model and checks them
 * before saving. init fills the send type choices from the data source first and then sets the
 * values, so the stored send types have items to match; assemble reads the same fields back.
 * Receiver types live in one text field as comma-joined enum names, which the receiver getter and
 * setter convert both ways. checkData stops at the first missing part: receivers, then send type,
 * then content.
 */
package kd.bos.designer.earlywarn.schedule.widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.designer.earlywarn.kit.StringKit;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.earlywarn.warnschedule.WarnSchedule;
import kd.bos.entity.earlywarn.warnschedule.messageconfig.WarnMessageReceiverType;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.host.Store;
import kd.bos.metadata.earlywarn.warnschedule.WarnScheduleMetadata;

/**
 * The message settings: receivers, send types (offered by the data source), single and merged content
 * and quick processing. Receiver types are held in msg_receiver as comma separated names.
 */
public class WSEditMessageViewHolder {
    private static final String BOS_EARLYWARN = "bos_earlywarn";
    private final IFormView view;
    private final IDataModel model;

    public WSEditMessageViewHolder(IFormView view, IDataModel model, IPageCache pageCache) {
        this.view = view;
        this.model = model;
    }

    public void init(WarnScheduleMetadata meta) {
        WarnSchedule schedule = meta.getWarnSchedule();
        // With no data source, the send type choices are not touched.
        if (StringKit.isNotBlank(schedule.getDataSourceId())) {
            setComboItems(schedule.getDataSourceId());
        }
        // A new schedule's receiver list starts empty, which writes an empty text.
        setSelectedReceiverTypes(schedule.getReceiverTypes());
        // msg_type holds the chosen send types as one comma-joined string, the same form that
        // setMessageType writes.
        model.setValue("msg_type", schedule.getMsgTypes());
        setSingleContent(schedule.getSingleContent());
        setMergeContent(schedule.getMergeContent());
        setQuickProcessing(schedule.isQuickProcessing());
    }

    public List<WarnMessageReceiverType> getSelectedReceiverTypes() {
        String names = StringKit.toSafeString(model.getValue("msg_receiver"));
        // Each name must exactly equal an enum constant, because valueOf accepts nothing else; two
        // comma-joined names give a two-element list in the same order, and blank text gives an
        // empty list.
        return StringKit.isBlank(names) ? new ArrayList<>()
                : Arrays.stream(names.split(",")).map(WarnMessageReceiverType::valueOf).collect(Collectors.toList());
    }

    public void setSelectedReceiverTypes(List<WarnMessageReceiverType> types) {
        // Names are joined with commas and no spaces; an empty list gives an empty string, which
        // the getter reads back as no receivers.
        model.setValue("msg_receiver", types.stream().map(Enum::name).collect(Collectors.joining(",")));
    }

    public String getSingleContent() {
        return (String) model.getValue("msg_single_content");
    }

    public void setSingleContent(String content) {
        model.setValue("msg_single_content", content);
    }

    public String getMergeContent() {
        return (String) model.getValue("msg_merge_content");
    }

    public void setMergeContent(String content) {
        model.setValue("msg_merge_content", content);
    }

    public boolean isQuickProcessing() {
        // Only a Boolean TRUE counts; null or any other value reads as false.
        return Boolean.TRUE.equals(model.getValue("quick_processing"));
    }

    public void setQuickProcessing(boolean quickProcessing) {
        model.setValue("quick_processing", quickProcessing);
    }

    public void setMessageType(List<String> types) {
        model.setValue("msg_type", String.join(",", types));
    }

    /** Offers the send types of the data source in msg_type. */
    public void setComboItems(String dataSourceId) {
        // The data source is looked up by id in the data_sources store.
        Map<String, Object> dataSource = Store.find("data_sources", "id", dataSourceId);
        List<ComboItem> items = new ArrayList<>();
        // An unknown data source leaves msg_type with no items.
        if (dataSource != null) {
            // Each send type's name becomes the item label, and its value is what msg_type stores.
            for (Map<String, String> type : (List<Map<String, String>>) dataSource.get("msg_types")) {
                items.add(new ComboItem(new LocaleString(type.get("name")), type.get("value")));
            }
        }
        ((ComboEdit) view.getControl("msg_type")).setComboItems(items);
    }

    /** Content written for another warning object no longer fits, so it is cleared. */
    public void changeEarlyWarn() {
        // Receivers and send types are kept; only the content and quick processing are reset.
        setSingleContent(null);
        setMergeContent(null);
        setQuickProcessing(false);
    }

    public boolean checkData() {
        String msg = null;
        // Checks run in this order, and only the first failure is shown.
        if (getSelectedReceiverTypes().isEmpty()) {
            msg = ResManager.loadKDString("请选择消息接收人。", "WSEditMessageViewHolder_0", BOS_EARLYWARN);
        } else if (StringKit.isBlank((String) model.getValue("msg_type"))) {
            msg = ResManager.loadKDString("请选择消息发送方式。", "WSEditMessageViewHolder_1", BOS_EARLYWARN);
        } else if (StringKit.isBlank(getSingleContent()) && StringKit.isBlank(getMergeContent())) {
            msg = ResManager.loadKDString("请设置预警消息内容。", "WSEditMessageViewHolder_2", BOS_EARLYWARN);
        }
        if (msg != null) {
            view.showErrorNotification(msg);
        }
        return msg == null;
    }

    public void assemble(WarnScheduleMetadata meta) {
        WarnSchedule schedule = meta.getWarnSchedule();
        // The receiver list is rebuilt from the text field, so each assemble stores a new list.
        schedule.setReceiverTypes(getSelectedReceiverTypes());
        schedule.setMsgTypes((String) model.getValue("msg_type"));
        schedule.setSingleContent(getSingleContent());
        schedule.setMergeContent(getMergeContent());
        schedule.setQuickProcessing(isQuickProcessing());
    }
}
