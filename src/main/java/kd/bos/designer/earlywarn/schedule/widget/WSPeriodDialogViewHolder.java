/*
 * Edits a schedule's run cycle on the period dialog page. init copies the four period values from
 * the schedule into the model and then lays out the page for the type, and propertyChange redoes
 * that layout whenever the type changes. checkData validates by type, checkCron tests an
 * expression with the Quartz parser, and assemble copies the four values back. Changing the type
 * only changes which fields are shown and which points are offered; hidden fields keep their
 * values, and assemble still writes them.
 */
package kd.bos.designer.earlywarn.schedule.widget;

import java.util.List;
import java.util.stream.Collectors;

import org.quartz.CronExpression;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.designer.earlywarn.kit.StringKit;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.earlywarn.warnschedule.WarnSchedule;
import kd.bos.entity.earlywarn.warnschedule.runcycle.RunCyclePeriod;
import kd.bos.entity.earlywarn.warnschedule.runcycle.RunCyclePeriodType;
import kd.bos.form.IFormView;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.metadata.earlywarn.warnschedule.WarnScheduleMetadata;

/**
 * The run cycle fields: period type, repeat count, points (weekdays, month days or months) and cron.
 * The type decides which of them are shown and which points are offered.
 */
public class WSPeriodDialogViewHolder {
    private static final String BOS_EARLYWARN = "bos_earlywarn";
    private static final String PERIOD_TYPE = "period_type";
    private static final String PERIOD_REPEAT = "period_repeat";
    private static final String PERIOD_POINTS = "period_points";
    private static final String PERIOD_CRON = "period_cron";
    private final IFormView view;
    private final IDataModel model;

    public WSPeriodDialogViewHolder(IFormView view, IDataModel model) {
        this.view = view;
        this.model = model;
    }

    public void init(WarnScheduleMetadata meta) {
        WarnSchedule schedule = meta.getWarnSchedule();
        // The type goes last, so the repeat count it is checked against is already the stored one.
        model.setValue(PERIOD_REPEAT, schedule.getPeriodRepeat());
        model.setValue(PERIOD_POINTS, schedule.getPeriodPoints());
        model.setValue(PERIOD_CRON, schedule.getPeriodCron());
        model.setValue(PERIOD_TYPE, schedule.getPeriodType());
        // Lays out the page for the stored type, the same way a later type change does through
        // propertyChange.
        showPeriodType(schedule.getPeriodType());
    }

    public void propertyChange(IDataEntityProperty property, ChangeData changeData) {
        // Changes to other fields are ignored; only the type affects the layout.
        if (PERIOD_TYPE.equals(property.getName())) {
            showPeriodType((String) changeData.getNewValue());
        }
    }

    public boolean checkCron(String cron) {
        // A null cron becomes an empty string before parsing and fails; 0 0 0/2 * * ? passes,
        // while a five-field cron such as 0 * * * * fails because Quartz needs a seconds field.
        if (!CronExpression.isValidExpression(StringKit.toSafeString(cron))) {
            // This check reports through a tip notification, while the other checks use error
            // notifications.
            view.showTipNotification(String.format(ResManager.loadKDString("Cron表达式“%s”不正确。", "WSPeriodDialogViewHolder_0", BOS_EARLYWARN), cron));
            return false;
        }
        return true;
    }

    public boolean checkData() {
        RunCyclePeriodType type = RunCyclePeriodType.getByValue((String) model.getValue(PERIOD_TYPE));
        // A null result from getByValue is reported as no run cycle chosen.
        if (type == null) {
            view.showErrorNotification(ResManager.loadKDString("请选择运行周期。", "WSPeriodDialogViewHolder_1", BOS_EARLYWARN));
            return false;
        }
        // A cron cycle is judged only by its expression; the repeat count and points are not
        // checked.
        if (type == RunCyclePeriodType.Cron) {
            return checkCron((String) model.getValue(PERIOD_CRON));
        }
        // Week, Month and Year need at least one point, so a Week with no weekday chosen fails;
        // other types pass here without further checks.
        if ((type == RunCyclePeriodType.Week || type == RunCyclePeriodType.Month || type == RunCyclePeriodType.Year)
                && RunCyclePeriod.getList((String) model.getValue(PERIOD_POINTS)).isEmpty()) {
            view.showErrorNotification(ResManager.loadKDString("请选择执行时间点。", "WSPeriodDialogViewHolder_2", BOS_EARLYWARN));
            return false;
        }
        return true;
    }

    public void assemble(WarnScheduleMetadata meta) {
        WarnSchedule schedule = meta.getWarnSchedule();
        schedule.setPeriodType((String) model.getValue(PERIOD_TYPE));
        // Read through the data entity as an int, to match the schedule's int field.
        schedule.setPeriodRepeat(model.getDataEntity().getInt(PERIOD_REPEAT));
        schedule.setPeriodPoints((String) model.getValue(PERIOD_POINTS));
        schedule.setPeriodCron((String) model.getValue(PERIOD_CRON));
    }

    /** Cron shows only the cron field; week, month and year also offer their points. */
    private void showPeriodType(String value) {
        RunCyclePeriodType type = RunCyclePeriodType.getByValue(value);
        RunCyclePeriod periods = new RunCyclePeriod();
        // Week, Month and Year each get their own point list; any other type, including null, gets
        // none.
        List<RunCyclePeriod> points = type == RunCyclePeriodType.Week ? periods.getAllWeeks()
                : type == RunCyclePeriodType.Month ? periods.getMonthDays()
                : type == RunCyclePeriodType.Year ? periods.getMonths() : null;
        // When no type is chosen, the cron field is hidden and the repeat count is shown, as for
        // Minute.
        view.setVisible(type == RunCyclePeriodType.Cron, PERIOD_CRON);
        view.setVisible(type != RunCyclePeriodType.Cron, PERIOD_REPEAT);
        view.setVisible(points != null, PERIOD_POINTS);
        // Each point is offered with its name as the label and its value as the stored item; the
        // field's current value is left as it is.
        if (points != null) {
            ((ComboEdit) view.getControl(PERIOD_POINTS)).setComboItems(points.stream()
                    .map(p -> new ComboItem(new LocaleString(p.getName()), p.getValue())).collect(Collectors.toList()));
        }
    }
}
