/*
 * Drives the edit page for a warning monitoring schedule. It loads an existing, copied or blank
 * schedule, spreads it over four view holders (detail, condition, message, period), and gathers it
 * back from them when saving. Toolbar buttons run through one save routine: it checks permission,
 * validates, assembles, persists, calls JobKit.sync and clears the dirty flag. Save-and-new,
 * save-and-copy, manual run and sync all build on that routine. Field clicks open child dialogs
 * whose results return through closedCallBack under the same action ids, and property changes keep
 * related fields consistent.
 */
package kd.bos.designer.earlywarn.schedule;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.designer.earlywarn.kit.CollectionKit;
import kd.bos.designer.earlywarn.kit.JobKit;
import kd.bos.designer.earlywarn.kit.StringKit;
import kd.bos.designer.earlywarn.permission.EarlyWarnPermission;
import kd.bos.designer.earlywarn.permission.EarlyWarnPermissionEnum;
import kd.bos.designer.earlywarn.schedule.bo.WSPeriodBo;
import kd.bos.designer.earlywarn.schedule.widget.WSEditConditionViewHolder;
import kd.bos.designer.earlywarn.schedule.widget.WSEditDetailViewHolder;
import kd.bos.designer.earlywarn.schedule.widget.WSEditMessageViewHolder;
import kd.bos.designer.earlywarn.schedule.widget.WSPeriodDialogViewHolder;
import kd.bos.designer.earlywarn.utils.LogUtils;
import kd.bos.designer.earlywarn.utils.ParamsUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.earlywarn.log.WarnScheduleOperationType;
import kd.bos.entity.earlywarn.log.WarnScheduleStatus;
import kd.bos.entity.earlywarn.warnschedule.MessageContent;
import kd.bos.entity.earlywarn.warnschedule.WarnCondition;
import kd.bos.entity.earlywarn.warnschedule.messageconfig.WarnMessageReceiverType;
import kd.bos.entity.earlywarn.warnschedule.runcycle.RunCyclePeriodType;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.log.api.AppLogInfo;
import kd.bos.metadata.earlywarn.warn.EarlyWarnReader;
import kd.bos.metadata.earlywarn.warnschedule.WarnScheduleMetadata;
import kd.bos.metadata.earlywarn.warnschedule.WarnScheduleReader;
import kd.bos.metadata.earlywarn.warnschedule.WarnScheduleTemplate;
import kd.bos.orm.query.QFilter;
import kd.bos.service.earlywarn.EarlyWarnServiceResult;
import kd.bos.service.earlywarn.engine.action.EngineLog;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.bos.servicehelper.earlywarn.WarnScheduleMetaServiceHelper;

/**
 * Acts as both the form plugin and the F7 listener for the early_warn lookup, so the same instance
 * filters that lookup by the selected application.
 */
public class WarnScheduleEditPlugin extends FormulaConditionPlugin implements BeforeF7SelectListener {

    /**
     * Form id used when opening this page and recorded as the business object id in the save log.
     */
    private static final String FORM_NUMBER = "bos_warnschedule_detail";
    /**
     * Custom parameter keys written by show and read back in afterCreateNewData; the schedule id
     * key is also the key removed from the parent page cache on close.
     */
    private static final String PARAM_BIZ_APP_ID = "bizAppId";
    private static final String PARAM_WARN_SCHEDULE_ID = "warnScheduleId";
    private static final String PARAM_COPY = "copy";

    /**
     * Toolbar key and item keys dispatched in itemClick; item keys not listed here are ignored.
     */
    private static final String TOOL_BAR = "toolbarap";
    private static final String BTN_SAVE = "btn_save";
    private static final String BTN_SAVE_AND_NEW = "btn_save_and_new";
    private static final String BTN_SAVE_AND_COPY = "btn_save_and_copy";
    private static final String BTN_SYNC = "btn_sync";
    private static final String BTN_EXECUTE = "btn_run";

    private static final String BOS_EARLYWARN = "bos_earlywarn";
    /*保存失败*/
    private static final String WARN_SCHEDULE_EDIT_PLUGIN_0 = "WarnScheduleEditPlugin_0";
    /*EarlyWarnService*/
    private static final String EARLY_WARN_SERVICE = "EarlyWarnService";
    /*保存成功。*/
    private static final String WARN_SCHEDULE_EDIT_PLUGIN_8 = "WarnScheduleEditPlugin_8";
    // 应用编码
    private static final String APPID = "cts";
    //实体标识
    private static final String ENTITY_NAME = "bos_warnschedule";

    /**
     * Values of range_type that decide which of the two monitor time fields is shown.
     */
    private static final String DATE_RANGE = "date_range";
    private static final String FROM_START_DATE = "from_start_date";

    /**
     * Model field names read and written when the range type or period settings change.
     */
    private static final String MONITOR_START_TIME = "monitor_start_time";
    private static final String MONITOR_TIME_RANGE = "monitor_time_range";
    private static final String START_DATE = "start_date";
    private static final String END_DATE = "end_date";
    private static final String RANGE_TYPE = "range_type";

    private static final String PERIOD_REPEAT = "period_repeat";
    private static final String PERIOD_TYPE = "period_type";
    private static final String PERIOD_CRON = "period_cron";

    /**
     * The holders are built once per plugin instance in initialize and reused by every event
     * handler below.
     */
    private WSEditDetailViewHolder detailViewHolder;
    private WSEditConditionViewHolder conditionViewHolder;
    private WSEditMessageViewHolder messageViewHolder;
    private WSPeriodDialogViewHolder periodViewHolder;
    /**
     * Carries the loaded filter from afterCreateNewData to afterBindData, where the filter grid is
     * filled.
     */
    private FilterCondition filterCondition;

    @Override
    public void initialize() {
        super.initialize();
        // The detail and message holders get view, model and page cache. The condition holder gets
        // no model, and the period holder gets no page cache.
        detailViewHolder = new WSEditDetailViewHolder(this.getView(), this.getModel(), this.getPageCache());
        conditionViewHolder = new WSEditConditionViewHolder(this.getView(), this.getPageCache());
        messageViewHolder = new WSEditMessageViewHolder(this.getView(), this.getModel(), this.getPageCache());
        periodViewHolder = new WSPeriodDialogViewHolder(this.getView(), this.getModel());
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // These four keys match the cases in click; a key added here needs a matching case there.
        addClickListeners("monitor_period", "msg_receiver", "msg_single_content", "msg_merge_content");
        BasedataEdit bdEarlyWarn = (BasedataEdit) getView().getControl("early_warn");
        // The lookup is registered only if the form actually has an early_warn control, so a
        // missing control causes no cast on null.
        if (bdEarlyWarn != null) {
            bdEarlyWarn.addBeforeF7SelectListener(this);
        }
        addItemClickListeners(TOOL_BAR);
    }

    @Override
    public void itemClick(ItemClickEvent e) {
        super.itemClick(e);
        String key = e.getItemKey();
        // Every save-type button runs doSave first; each case differs only in what follows a
        // successful save.
        switch (key) {
            case BTN_SAVE:
                doSaveOption();
                break;
            case BTN_SAVE_AND_NEW:
                doSaveAndNewOption();
                break;
            case BTN_SAVE_AND_COPY:
                doSaveAndCopyOption();
                break;
            case BTN_EXECUTE:
                doExecute();
                break;
            case BTN_SYNC:
                doSync();
                break;
            default:
                break;
        }

    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        // No filtering happens until an application is selected; with biz_app empty the lookup
        // lists all warning objects.
        Object bizapp = this.getModel().getValue("biz_app");
        if (bizapp != null) {
            String appid = (String) ((DynamicObject) bizapp).get("id");
            if ("early_warn".equals(e.getProperty().getName())) {
                ListShowParameter parameter = (ListShowParameter) e.getFormShowParameter();
                ListFilterParameter filterParam = parameter.getListFilterParameter();
                List<QFilter> qfilters = filterParam.getQFilters();
                QFilter qfilter = new QFilter("biz_app_id", "=", appid);
                // The app restriction is ANDed onto the first existing filter when one is present,
                // so earlier filters still apply. Otherwise it becomes the only filter.
                if (!qfilters.isEmpty()) {
                    qfilters.get(0).and(qfilter);
                } else {
                    qfilters.add(qfilter);
                }
                // The extra page parameters hand the selected application id to the opened list.
                parameter.setCustomParam("pagetype", "extend");
                parameter.setCustomParam("refappid", appid);
            }
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        // The close entry in the page cache is set only after the user confirms leaving, so the
        // second close that view.close triggers skips this prompt.
        if (getPageCache().get("close") == null) {
            if (this.getModel().getDataChanged()) {
            // Cancelling here holds the page open until the user answers the confirm box; the
            // answer arrives in confirmCallBack under the id continue_close.
            e.setCancel(true);
            // Maps the No button to the back-to-editing label and Yes to the exit-without-saving
            // label.
            Map<Integer, String> btnNameMaps = new HashMap<>(16);
            btnNameMaps.put(MessageBoxResult.No.getValue(), ResManager.loadKDString("返回编辑", "WarnScheduleEditPlugin_15", BOS_EARLYWARN));
            btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("直接退出", "WarnScheduleEditPlugin_16", BOS_EARLYWARN));
            String msg = ResManager.loadKDString("检测到您有更改内容，是否不保存直接退出？", "WarnScheduleEditPlugin_17", BOS_EARLYWARN);
            this.getView().showConfirm(msg, String.valueOf(this.getModel().getChangeDesc()),
                    MessageBoxOptions.YesNo, ConfirmTypes.Save, new ConfirmCallBackListener("continue_close", this), btnNameMaps);
            } else {
                // When there are no unsaved changes, the parent page's cache entry for this
                // schedule id is dropped as the page closes.
                if (getView().getParentView() != null)
                    getView().getParentView().getPageCache().remove((String) getView().getFormShowParameter().getCustomParam(PARAM_WARN_SCHEDULE_ID));
            }
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        // Only the Yes answer closes the page; No leaves the cancelled close in place and editing
        // goes on.
        if ("continue_close".equals(callBackId)) {
            if (messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
                // Sets the flag first so beforeClosed lets the following close pass without asking
                // again.
                getPageCache().put("close", "");
                getView().getParentView().getPageCache().remove((String) getView().getFormShowParameter().getCustomParam(PARAM_WARN_SCHEDULE_ID));
                this.getView().close();
            }
        }
    }

    private void doExecute() {
        // The manual-run right is checked before saving; doSave then checks the save right
        // separately, so both are needed to run.
        if (!EarlyWarnPermission.permissionVerification(EarlyWarnPermissionEnum.MANUAL,
                Long.parseLong(RequestContext.get().getUserId()), APPID, ENTITY_NAME)) {
            showNoPermissionErrorNotification(ResManager.loadKDString("手工执行", "WarnScheduleEditPlugin_1", "bos-earlywarn"));
            return;
        }
        // The schedule is always saved before it runs, so the service executes what is on screen;
        // a failed save stops the run.
        if (!doSave()) {
            return;
        }
        String warnScheduleId = detailViewHolder.getId();
        String bizAppId = detailViewHolder.getBizAppId();
        // Reloads the saved schedule with the copy flag false, so the id stays unchanged.
        WarnScheduleMetadata warnSchedule = getWarnSchedule(bizAppId, warnScheduleId, false);
        // The log is created before the call, and its log id is passed to the service so both
        // write to the same run record.
        EngineLog log = EngineLog.getInstance(warnScheduleId, WarnScheduleOperationType.Manual);
        log.logNow(ResManager.loadKDString("手工执行", "WarnScheduleEditPlugin_1", BOS_EARLYWARN), ResManager.loadKDString("手动执行开始", "WarnScheduleEditPlugin_2", BOS_EARLYWARN));
        // The application number derived from the schedule's own app id chooses where the
        // dispatched service call is sent.
        String appNumber = BizAppServiceHelp.getAppNumByAppId(warnSchedule.getBizappId());
        EarlyWarnServiceResult result = (EarlyWarnServiceResult) DispatchServiceHelper.invokeBOSService(appNumber, EARLY_WARN_SERVICE, "execute", new Object[]{warnScheduleId, WarnScheduleOperationType.Manual.toString(), log.getEarlyWarnLogId()});
        log.logNow(ResManager.loadKDString("手工执行", "WarnScheduleEditPlugin_1", BOS_EARLYWARN), ResManager.loadKDString("手动执行结束", "WarnScheduleEditPlugin_3", BOS_EARLYWARN));
        EarlyWarnServiceResult.Status status = result.getStatus();
        // Only SUCCESS counts as success; any other status shows the returned message and ends the
        // log as a failure.
        if (EarlyWarnServiceResult.Status.SUCCESS == status) {
            this.getView().showSuccessNotification(ResManager.loadKDString("手动执行成功。", "WarnScheduleEditPlugin_4", BOS_EARLYWARN));
            log.end(WarnScheduleStatus.Success);
        } else {
            String msg = String.format(ResManager.loadKDString("手动执行失败，原因为：%s", "WarnScheduleEditPlugin_5", BOS_EARLYWARN), result.getMessage());
            this.getView().showErrorNotification(msg);
            log.end(WarnScheduleStatus.Failure);
        }
    }

    private void doSync() {
        // doSave covers saving and the JobKit.sync call, so a successful save is reported as a
        // successful sync. When doSave rejects for permission or validation, this failure message
        // is shown as well.
        if (!doSave()) {
            this.getView().showErrorNotification(ResManager.loadKDString("同步至调度中心失败。", "WarnScheduleEditPlugin_6", BOS_EARLYWARN));
            return;
        }
        this.getView().showSuccessNotification(ResManager.loadKDString("成功同步至调度中心。", "WarnScheduleEditPlugin_7", BOS_EARLYWARN));
    }

    private void doSaveAndCopyOption() {
        // The save happens before the copy permission check, so a user without copy rights still
        // gets the save and then only a permission error.
        if (!doSave()) {
            this.getView().showErrorNotification(ResManager.loadKDString("保存失败。", WARN_SCHEDULE_EDIT_PLUGIN_0, BOS_EARLYWARN));
            return;
        }
        this.getView().showSuccessNotification(ResManager.loadKDString("保存成功。", WARN_SCHEDULE_EDIT_PLUGIN_8, BOS_EARLYWARN));
        // 是否有复制权限
        if (!EarlyWarnPermission.permissionVerification(EarlyWarnPermissionEnum.COPY,
                Long.parseLong(RequestContext.get().getUserId()), APPID, ENTITY_NAME)) {
            showNoPermissionErrorNotification(ResManager.loadKDString("复制", "WarnScheduleEditPlugin_20", "bos-earlywarn"));
            return;
        }
        String warnScheduleId = detailViewHolder.getId();
        String bizAppId = detailViewHolder.getBizAppId();
        // Loading with the copy flag set gives the form a fresh id plus a suffixed number and
        // name. The next save therefore creates a new schedule instead of overwriting this one.
        WarnScheduleMetadata warnSchedule = getWarnSchedule(bizAppId, warnScheduleId, true);
        detailViewHolder.init(warnSchedule);
        conditionViewHolder.init(warnSchedule, new CloseCallBack(this, "container_custom_form"));
        // The filter grid is filled with the copied schedule's filter.
        conditionViewHolder.initFilterGridData(warnSchedule.getWarnSchedule().getWarnCondition().getFilterCondition());
        messageViewHolder.init(warnSchedule);
    }

    private void doSaveAndNewOption() {
        if (!doSave()) {
            this.getView().showErrorNotification(ResManager.loadKDString("保存失败。", WARN_SCHEDULE_EDIT_PLUGIN_0, BOS_EARLYWARN));
            return;
        }
        this.getView().showSuccessNotification(ResManager.loadKDString("保存成功。", WARN_SCHEDULE_EDIT_PLUGIN_8, BOS_EARLYWARN));
        // 是否有新增权限
        if (!EarlyWarnPermission.permissionVerification(EarlyWarnPermissionEnum.NEW,
                Long.parseLong(RequestContext.get().getUserId()), APPID, ENTITY_NAME)) {
            showNoPermissionErrorNotification(ResManager.loadKDString("新增", "WarnScheduleEditPlugin_21", "bos-earlywarn"));
            return;
        }
        // A blank template replaces the saved schedule on screen; the period holder is not
        // re-initialised here.
        WarnScheduleMetadata warnSchedule = WarnScheduleTemplate.createBlankMeta();
        detailViewHolder.init(warnSchedule);
        conditionViewHolder.init(warnSchedule, new CloseCallBack(this, "container_custom_form"));
        conditionViewHolder.initFilterGridData(new FilterCondition());
        messageViewHolder.init(warnSchedule);
    }

    private void doSaveOption() {
        // doSave already shows its own message on failure, so no extra error is added here.
        if (!doSave()) {
            return;
        }
        this.getView().showSuccessNotification(ResManager.loadKDString("保存成功。", WARN_SCHEDULE_EDIT_PLUGIN_8, BOS_EARLYWARN));
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter formShowParam = getView().getFormShowParameter();
        String warnScheduleId = (String) formShowParam.getCustomParam(PARAM_WARN_SCHEDULE_ID);
        String bizAppId = (String) formShowParam.getCustomParam(PARAM_BIZ_APP_ID);
        // A missing copy flag counts as false, so show callers and other openers that leave it out
        // get a normal edit.
        Boolean copyFlag = (Boolean) formShowParam.getCustomParam(PARAM_COPY);
        copyFlag = copyFlag == null ? false : copyFlag;
        WarnScheduleMetadata warnSchedule = getWarnSchedule(bizAppId, warnScheduleId, copyFlag);

        // The filter is only stored here; the grid is filled in afterBindData, after the model
        // data has been bound.
        WarnCondition condition = warnSchedule.getWarnSchedule().getWarnCondition();
        filterCondition = condition.getFilterCondition();

        detailViewHolder.init(warnSchedule);
        conditionViewHolder.init(warnSchedule, new CloseCallBack(this, "container_custom_form"));
        messageViewHolder.init(warnSchedule);
        periodViewHolder.init(warnSchedule);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        conditionViewHolder.initFilterGridData(filterCondition);
    }

    private WarnScheduleMetadata getWarnSchedule(String bizAppId, String warnScheduleId, boolean copyFlag) {
        // Starts from a blank template with the requested app id, which is what a new schedule
        // gets when the id is blank or unknown.
        WarnScheduleMetadata warnSchedule = WarnScheduleTemplate.createBlankMeta();
        warnSchedule.getWarnSchedule().setBizAppId(bizAppId);
        if (StringKit.isNotBlank(warnScheduleId) && WarnScheduleReader.idExists(warnScheduleId)) {
            // An existing schedule replaces the blank one completely, keeping its own stored app
            // id.
            warnSchedule = WarnScheduleMetaServiceHelper.loadMetaById(warnScheduleId, false);
            // 加载
            if (copyFlag) {
                // 复制
                String newId = StringKit.toSafeString(DBServiceHelper.genGlobalLongId());
                // Example: a schedule numbered WS001 comes back with a newly generated global id
                // and number WS001_copy, and its name gets the localized copy suffix.
                warnSchedule.setId(newId);
                warnSchedule.setNumber(warnSchedule.getNumber() + "_copy");
                LocaleString name = warnSchedule.getName();
                name.setLocaleValue(name.getLocaleValue() + ResManager.loadKDString("_复制", "WarnScheduleEditPlugin_9", BOS_EARLYWARN));
                warnSchedule.setName(name);
            }
            String earlyWarnId = warnSchedule.getWarnSchedule().getEarlyWarnId();
            // A missing warning object only shows a message: the schedule is still returned and
            // shown. The message text depends on whether this is a copy or an edit.
            if (!EarlyWarnReader.idExists(earlyWarnId)) {
                // 业务预警对象不存在。
                String msg = !copyFlag
                        ? ResManager.loadKDString("业务预警对象已不存在，该方案已失效。", "WarnScheduleEditPlugin_10", BOS_EARLYWARN)
                        : ResManager.loadKDString("复制监控方案引用业务对象已不存在。", "WarnScheduleEditPlugin_11", BOS_EARLYWARN);
                this.getView().showErrorNotification(msg);
            }
        }
        return warnSchedule;
    }

    @Override
    public void click(EventObject e) {
        super.click(e);
        Control control = (Control) e.getSource();
        String key = control.getKey();
        // Each dialog opened here passes its own key as the close callback action id, and
        // closedCallBack routes the result back by that id.
        switch (key) {
            case "monitor_period":
                showPeriodDialog();
                break;
            case "msg_receiver":
                showMsgReceiverDialog();
                break;
            case "msg_single_content":
                showSingleMsgDialog();
                break;
            case "msg_merge_content":
                showMergeMsgDialog();
                break;
            default:
                break;
        }
    }

    private void showMsgReceiverDialog() {
        // The dialog gets the current data source and the already selected receiver types so it
        // can preselect them.
        String dataSource = detailViewHolder.getDataSource();
        List<WarnMessageReceiverType> selectedItems = messageViewHolder.getSelectedReceiverTypes();
        CloseCallBack callback = new CloseCallBack(this, "msg_receiver");
        FormShowParameter param = WarnSchemeReceiverPlugin.getFormShowParameter(dataSource, selectedItems, callback);
        this.getView().showForm(param);
    }

    private void showMergeMsgDialog() {
        String message = messageViewHolder.getMergeContent();
        String earlyWarnId = detailViewHolder.getEarlyWarn();
        String dataSourceNumber = detailViewHolder.getDataSource();
        // Message content refers to fields of the warning object, so the dialog cannot open until
        // one is chosen.
        if (StringKit.isBlank(earlyWarnId)) {
            this.getView().showTipNotification(ResManager.loadKDString("请选择监控方案对应的业务预警对象。", "WarnScheduleEditPlugin_13", BOS_EARLYWARN));
            return;
        }
        String bizAppId = detailViewHolder.getBizAppId();
        String appNumber = BizAppServiceHelp.getAppNumByAppId(bizAppId);
        String result = (String) DispatchServiceHelper.invokeBOSService(appNumber, EARLY_WARN_SERVICE,
                "getMergeMessageFieldTree", new Object[]{earlyWarnId, dataSourceNumber});
        // A blank service result becomes a null tree. The tip is shown, but the dialog still opens
        // without a field tree.
        TreeNode treeRoot = StringKit.isBlank(result) ? null : SerializationUtils.fromJsonString(result, TreeNode.class);
        if (null == treeRoot) {
            this.getView().showTipNotification(ResManager.loadKDString("没有获取到预警对象字段信息，请检查预警对象数据源插件。", "WarnScheduleEditPlugin_23", BOS_EARLYWARN));
        }
        CloseCallBack callback = new CloseCallBack(this, "msg_merge_content");
        FormShowParameter param = WSMessageEditPlugin.show(message, treeRoot, callback);
        // Switches to a different edit form when the new warning scheme setting is on; the
        // single-message dialog always uses the default form.
        if (ParamsUtils.isUserNewWarnScheme()) {
            param.setFormId("bos_ws_message_edit");
        }
        // A merged message never allows quick processing; the dialog is told it is a merge send.
        param.setCustomParam("param_isQuickProcessing", false);
        param.setCustomParam("param_isMergeSendMessage", true);
        this.getView().showForm(param);
    }

    private void showSingleMsgDialog() {
        String message = messageViewHolder.getSingleContent();
        String earlyWarnId = detailViewHolder.getEarlyWarn();
        String dataSourceNumber = detailViewHolder.getDataSource();
        String bizAppId = detailViewHolder.getBizAppId();
        if (StringKit.isBlank(earlyWarnId)) {
            this.getView().showTipNotification(ResManager.loadKDString("请选择监控方案对应的业务预警对象。", "WarnScheduleEditPlugin_13", BOS_EARLYWARN));
            return;
        }
        String appNumber = BizAppServiceHelp.getAppNumByAppId(bizAppId);
        String result = (String) DispatchServiceHelper.invokeBOSService(appNumber, EARLY_WARN_SERVICE,
                "getSingleMessageFieldTree", new Object[]{earlyWarnId, dataSourceNumber});
        TreeNode treeRoot = StringKit.isBlank(result) ? null : SerializationUtils.fromJsonString(result, TreeNode.class);
        if (null == treeRoot) {
            this.getView().showTipNotification(ResManager.loadKDString("没有获取到预警对象字段信息，请检查预警对象数据源插件。", "WarnScheduleEditPlugin_23", BOS_EARLYWARN));
        }
        CloseCallBack callback = new CloseCallBack(this, "msg_single_content");
        FormShowParameter param = WSMessageEditPlugin.show(message, treeRoot, callback);
        // Unlike the merge dialog, the single-message dialog gets the current quick-processing
        // state.
        param.setCustomParam("param_isQuickProcessing", messageViewHolder.isQuickProcessing());
        param.setCustomParam("param_isMergeSendMessage", false);
        this.getView().showForm(param);
    }

    /**
     * 检查并保存数据
     *
     * @return true 保存成功，false 保存失败
     */
    private boolean doSave() {
        if (!EarlyWarnPermission.permissionVerification(EarlyWarnPermissionEnum.SAVE,
                Long.parseLong(RequestContext.get().getUserId()), APPID, ENTITY_NAME)) {
            showNoPermissionErrorNotification(ResManager.loadKDString("保存", "WarnScheduleEditPlugin_18", "bos-earlywarn"));
            return false;
        }

        // The app id is needed because the condition holder validates against the selected
        // application.
        String bizAppId = detailViewHolder.getBizAppId();
        if (!checkData(bizAppId)) {
            return false;
        }
        String id = detailViewHolder.getId();
        // Editing an existing id loads the stored metadata and overlays the form values on it.
        // Otherwise a blank template is filled, so fields the holders don't assemble keep their
        // stored values.
        WarnScheduleMetadata metadata = WarnScheduleMetaServiceHelper.idExists(id)
                ? WarnScheduleMetaServiceHelper.loadMetaById(id, false) : WarnScheduleTemplate.createBlankMeta();
        // All four holders write into the same metadata object before the single save, so none of
        // them saves on its own.
        detailViewHolder.assemble(metadata);
        conditionViewHolder.assemble(metadata);
        messageViewHolder.assemble(metadata);
        periodViewHolder.assemble(metadata);
        WarnScheduleMetaServiceHelper.save(metadata);
        // JobKit.sync runs after every successful save, so each save-type button also reaches it.
        JobKit.sync(metadata);
        // Clearing the dirty flag stops beforeClosed from asking about unsaved changes right after
        // a save.
        this.getModel().setDataChanged(false);
        AppLogInfo logInfo = new AppLogInfo();
        logInfo.setOpName(ResManager.loadKDString("保存", "EarlyWarnCommon_Save", BOS_EARLYWARN));
        logInfo.setOpDescription(ResManager.loadKDString("保存成功。", WARN_SCHEDULE_EDIT_PLUGIN_8, BOS_EARLYWARN));
        logInfo.setBizObjID(FORM_NUMBER);
        LogUtils.addLog(this.getView(), logInfo);
        return true;
    }

    private boolean checkData(String bizAppId) {
        // Holders are checked in order and stop at the first failure, so later holders do not run
        // their checks once an earlier one has failed.
        return detailViewHolder.checkData()
                && conditionViewHolder.checkData(bizAppId)
                && messageViewHolder.checkData()
                && periodViewHolder.checkData();
    }

    private void showPeriodDialog() {
        // The dialog starts from the period currently held by the detail holder; its result
        // returns under monitor_period.
        WSPeriodBo period = detailViewHolder.getMonitorPeriod();
        FormShowParameter parameter = WarnSchedulePeriodDialogPlugin.show(period, new CloseCallBack(this, "monitor_period"));
        this.getView().showForm(parameter);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        ChangeData[] changeDataArr = e.getChangeSet();
        // An empty change set means nothing to compare, so nothing is done, not even the period
        // and range handling below.
        if (CollectionKit.isEmpty(changeDataArr)) {
            return;
        }
        // Only the first change in the set is read; a change whose string form equals the old one
        // is treated as no change.
        ChangeData data = changeDataArr[0];
        IDataEntityProperty property = e.getProperty();
        String newVal = StringKit.toSafeString(data.getNewValue());
        String oldVal = StringKit.toSafeString(data.getOldValue());
        if (newVal.equals(oldVal)) {
            return;
        }
        String name = property.getName();
        if ("early_warn".equals(name)) {
            DynamicObject oldEarlyWarn = (DynamicObject) data.getOldValue();
            DynamicObject earlyWarn = (DynamicObject) data.getNewValue();
            // The detail and condition holders follow the new warning object; a null new value
            // passes an empty number to the condition holder.
            detailViewHolder.changeEarlyWarn(earlyWarn);
            String earlyWarnNumber = earlyWarn == null ? "" : earlyWarn.getString("number");
            CloseCallBack callback = new CloseCallBack(this, "container_custom_form");
            conditionViewHolder.changeEarlyWarn(earlyWarnNumber, callback);

            String oldEarlyWarnNumber = oldEarlyWarn == null ? "" : oldEarlyWarn.getString("number");

            // 改变预警对象，消息接收方式和消息内容都需要清空
            messageViewHolder.setMessageType(new ArrayList<>());
            if (earlyWarn != null) {
                messageViewHolder.setComboItems(earlyWarn.getString("data_source_id"));
            }
            this.getModel().setValue("msg_type", "");
            // The message content is cleared only when the object number actually differs. The tip
            // appears only if an object was chosen before, so a first selection is silent.
            if (!StringKit.equals(oldEarlyWarnNumber, earlyWarnNumber)) {
                // 切换业务预警对象时，清空消息内容，并进行提示。
                messageViewHolder.changeEarlyWarn();
                if (StringKit.isNotBlank(oldEarlyWarnNumber)) {
                    // 预警对象已修改，请重新设置预警内容。
                    String msg = ResManager.loadKDString("预警对象已修改，请重新设置预警内容。", "WarnScheduleEditPlugin_12", BOS_EARLYWARN);
                    this.getView().showTipNotification(msg);
                }
            }
        } else if ("biz_app".equals(name)) {
            Object oldValue = e.getChangeSet()[0].getOldValue();
            // The early_warn selection is cleared only when an application was already set, so
            // choosing the first application keeps any early_warn value.
            if (oldValue != null) {
                this.getModel().setValue("early_warn", null);
            }
        }
        // Reached for every property that passed the checks above, not only for period fields.
        cycleConfigurationPropertyChange(changeDataArr, property);
    }

    private void cycleConfigurationPropertyChange(ChangeData[] changeDataArr, IDataEntityProperty property) {
        // 周期配置处理
        periodViewHolder.propertyChange(property, changeDataArr[0]);
        if (StringUtils.equals(PERIOD_REPEAT, property.getName())
                || StringUtils.equals(PERIOD_TYPE, property.getName())) {
            // The repeat count is read from the changed entity even when the type changed.
            // Switching the unit therefore re-checks the existing count against the new unit's
            // limit.
            int periodValue = changeDataArr[0].getDataEntity().getInt(PERIOD_REPEAT);
            checkPeriodData(periodValue);
        }

        if (StringUtils.equals(PERIOD_CRON, property.getName())) {
            periodViewHolder.checkCron(changeDataArr[0].getDataEntity().getString(property));
        }

        // range_type is read on every property change, so visibility is re-applied even when an
        // unrelated field changed.
        String rangeType = (String) changeDataArr[0].getDataEntity().get(RANGE_TYPE);

        // Date range: shows the range field and copies start_date into monitor_start_time, so both
        // representations agree.
        if (DATE_RANGE.equals(rangeType)) {
            //日期型时间范围
            this.getView().setVisible(false, MONITOR_START_TIME);
            this.getView().setVisible(true, MONITOR_TIME_RANGE);
            // Written straight into the data entity rather than through setValue on the model.
            this.getModel().getDataEntity().set(MONITOR_START_TIME, changeDataArr[0].getDataEntity().get(START_DATE));
        } else if (FROM_START_DATE.equals(rangeType)) {
            this.getView().setVisible(false, MONITOR_TIME_RANGE);
            this.getView().setVisible(true, MONITOR_START_TIME);
            this.getModel().getDataEntity().set(START_DATE, changeDataArr[0].getDataEntity().get(MONITOR_START_TIME));
            this.getModel().getDataEntity().set(END_DATE, changeDataArr[0].getDataEntity().get(MONITOR_START_TIME));
        }
    }

    /**
     * 检查周期触发时间长度
     *
     * @param periodValue
     */
    private void checkPeriodData(int periodValue) {
        // The unit comes from the model, while the count comes from the caller, which may be the
        // value just changed.
        String typeValue = (String) this.getModel().getValue(PERIOD_TYPE);
        RunCyclePeriodType periodType = RunCyclePeriodType.getByValue(typeValue);
        // Each unit has a ceiling; a higher count is reset to it with a tip. Example: Hour with 30
        // becomes 23. The clamped value is within range, so checking it again changes nothing.
        if (RunCyclePeriodType.Minute == periodType && periodValue > 59) {
            // 重复时间单位为分钟，最多只能每59分钟重复执行
            this.getModel().setValue(PERIOD_REPEAT, 59);
            this.getView().showTipNotification(ResManager.loadKDString("重复时间单位为分钟，最多只能每59分钟重复执行。", "WarnSchedulePeriodDialogPlugin_0", BOS_EARLYWARN));
        } else if (RunCyclePeriodType.Hour == periodType && periodValue > 23) {
            // 重复时间单位为小时，最多只能每23小时重复执行。
            this.getModel().setValue(PERIOD_REPEAT, 23);
            this.getView().showTipNotification(ResManager.loadKDString("重复时间单位为小时，最多只能每23小时重复执行。", "WarnSchedulePeriodDialogPlugin_1", BOS_EARLYWARN));
        } else if (RunCyclePeriodType.Day == periodType && periodValue > 31) {
            // 重复时间单位为天，最多只能每31天重复执行。
            this.getModel().setValue(PERIOD_REPEAT, 31);
            this.getView().showTipNotification(ResManager.loadKDString("重复时间单位为天，最多只能每31天重复执行。", "WarnSchedulePeriodDialogPlugin_2", BOS_EARLYWARN));
        } else if (RunCyclePeriodType.Week == periodType && periodValue != 1) {
            // 重复时间单位为周，最多只能每1周重复执行。
            this.getModel().setValue(PERIOD_REPEAT, 1);
            this.getView().showTipNotification(ResManager.loadKDString("重复时间单位为周，暂只支持每周重复执行。", "WarnSchedulePeriodDialogPlugin_7", BOS_EARLYWARN));
        } else if (RunCyclePeriodType.Month == periodType && periodValue > 12) {
            // 重复时间单位为月，最多只能每12月重复执行。
            this.getModel().setValue(PERIOD_REPEAT, 12);
            this.getView().showTipNotification(ResManager.loadKDString("重复时间单位为月，最多只能每12月重复执行。", "WarnSchedulePeriodDialogPlugin_3", BOS_EARLYWARN));
        } else if (RunCyclePeriodType.Year == periodType && periodValue > 1) {
            // 重复时间单位为年，最多只能每1年重复执行。
            this.getModel().setValue(PERIOD_REPEAT, 1);
            this.getView().showTipNotification(ResManager.loadKDString("重复时间单位为年，暂只支持每年重复执行。", "WarnSchedulePeriodDialogPlugin_4", BOS_EARLYWARN));
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
        String actionId = e.getActionId();
        Object returnData = e.getReturnData();
        // A dialog closed without returning data, or one without an action id, changes nothing.
        if (StringKit.isBlank(actionId) || null == returnData) {
            return;
        }
        switch (actionId) {
            case "monitor_period":
                detailViewHolder.changeMonitorPeriod((Map<String, Object>) returnData);
                break;
            case "msg_receiver":
                messageViewHolder.setSelectedReceiverTypes((List<WarnMessageReceiverType>) returnData);
                break;
            case "msg_single_content":
                Object text = ((Map<String, Object>) returnData).get("text");
                boolean isQuickProcessing = false;
                // Quick processing stays false unless the dialog returned a real Boolean under
                // that key.
                if (((Map<String, Object>) returnData).get("isQuickProcessing") instanceof Boolean)
                    isQuickProcessing = (boolean) ((Map<String, Object>) returnData).get("isQuickProcessing");
                messageViewHolder.setSingleContent((String) text);
                messageViewHolder.setQuickProcessing(isQuickProcessing);
                break;
            case "msg_merge_content":
                // The merge dialog may return a MessageContent, stored as its JSON form, or a map
                // whose text entry is stored as is. Either way quick processing is turned off.
                if (returnData instanceof MessageContent)
                    messageViewHolder.setMergeContent(SerializationUtils.toJsonString(returnData));
                else {
                    Object mergeText = ((Map<String, Object>) returnData).get("text");
                    messageViewHolder.setMergeContent((String) mergeText);
                }
                messageViewHolder.setQuickProcessing(false);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the parameters for opening this page in a new main tab; the three custom params are
     * read back in afterCreateNewData, where a null copy flag means edit.
     */
    public static FormShowParameter show(String bizAppId, String warnScheduleId, boolean copy, CloseCallBack callback) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(FORM_NUMBER);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setCloseCallBack(callback);
        parameter.setCustomParam(PARAM_BIZ_APP_ID, bizAppId);
        parameter.setCustomParam(PARAM_WARN_SCHEDULE_ID, warnScheduleId);
        parameter.setCustomParam(PARAM_COPY, copy);
        return parameter;
    }

    /**
     * Puts the operation name into the localized no-permission message, so every denied action
     * shows the same sentence with its own name.
     */
    private void showNoPermissionErrorNotification(String opName) {
        this.getView().showErrorNotification(String.format(
                ResManager.loadKDString("您没有“预警监控方案”的“%s”操作的功能权限。", "WarnScheduleEditPlugin_22", "bos-earlywarn"), opName));
    }
}
