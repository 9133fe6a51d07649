/*
 * Drives the schedule edit page end to end through Page.run, checking printed lines and stored
 * JSON tables; each test gets its own @TempDir. The expectations assume seed data in which
 * schedule 9001 of app1 uses warning object 101 with a weekly Monday and Friday period, 102 has
 * the field qty and data source ds_stock, and 201 belongs to app2.
 */
package kd.bos.designer.earlywarn.schedule;

import static kd.bos.designer.earlywarn.schedule.Page.run;
import static kd.bos.designer.earlywarn.schedule.Page.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WarnScheduleEditPluginTest {
    @TempDir
    Path dir;

    /**
     * Copying appends the copy suffixes and caches a newly generated id, which the \d{10,} pattern
     * tells apart from the four-digit 9001.
     */
    @Test
    void opensNewEditAndCopy() throws Exception {
        assertTrue(run(dir, "--app app2", "show").contains("model {number=null, name=, biz_app=app2, early_warn=null"));
        assertTrue(run(dir, "--app app1 --schedule 9001", "show").contains("number=WS001, name=采购逾期监控, biz_app=app1, early_warn=101"));
        String copy = run(dir, "--app app1 --schedule 9001 --copy", "show");
        assertTrue(copy.contains("number=WS001_copy, name=采购逾期监控_复制"));
        assertTrue(copy.matches("(?s).*cache \\{.*warnScheduleId=\\d{10,}.*"));
    }

    /**
     * Opening and copying 9002, whose warning object is expected to be gone, each give their own
     * error.
     */
    @Test
    void tellsWhenTheWarningObjectIsGone() throws Exception {
        assertTrue(run(dir, "--app app1 --schedule 9002").contains("error: 业务预警对象已不存在，该方案已失效。"));
        assertTrue(run(dir, "--app app1 --schedule 9002 --copy").contains("error: 复制监控方案引用业务对象已不存在。"));
    }

    /**
     * Sync saves first, so the name is stored and logged and the close asks nothing. Cron
     * day-of-week counts Sunday as 1, so 2,6 is Monday and Friday.
     */
    @Test
    void savesSyncsAndLogs() throws Exception {
        String out = run(dir, "--app app1 --schedule 9001", "set name 改名", "item btn_sync", "close");
        assertTrue(out.contains("success: 成功同步至调度中心。") && out.endsWith("closed\n"));
        assertTrue(table(dir, "schedules").contains("改名"));
        assertTrue(table(dir, "jobs").contains("\"cron\" : \"0 0 0 ? * 2,6\""));
        assertTrue(table(dir, "app_logs").contains("保存成功。"));
    }

    /**
     * Each save reports only the first failing check, so filling in one more holder per step walks
     * the checks in order. The walk ends with a cron period whose unset cron reads as null. Only
     * error, success and cron tip lines are compared.
     */
    @Test
    void checksHoldersInOrderAndStopsAtTheFirstFailure() throws Exception {
        String out = run(dir, "--app app1", "item btn_save", "set number N1", "set name 新", "item btn_save",
                "set early_warn 102", "return {\"filterRow\":[{\"fieldName\":\"amount\",\"compareType\":\">\",\"value\":1}]}",
                "item btn_save", "return {\"filterRow\":[]}", "item btn_save", "set msg_receiver User", "item btn_save",
                "set msg_type message", "item btn_save", "set msg_single_content 库存不足", "set period_type week", "item btn_save",
                "set period_type cron", "item btn_save", "set period_cron 0 0 12 * * ?", "item btn_save");
        assertEquals("error: 编码不能为空。\nerror: 业务预警对象不能为空。\nerror: 条件字段“amount”不是业务预警对象的字段。\n"
                + "error: 请选择消息接收人。\nerror: 请选择消息发送方式。\nerror: 请设置预警消息内容。\nerror: 请选择执行时间点。\n"
                + "tip: Cron表达式“null”不正确。\nsuccess: 保存成功。\n", out.lines()
                .filter(l -> l.startsWith("error:") || l.startsWith("success:") || l.startsWith("tip: Cron"))
                .collect(Collectors.joining("\n", "", "\n")));
        // 101 belongs to app1, so choosing it on an app2 page fails at save.
        assertTrue(run(dir, "--app app2", "set number N2", "set name 错", "set early_warn 101", "item btn_save")
                .contains("error: 业务预警对象不属于所选应用。"));
    }

    /**
     * User 3 is refused save, run and sync, and no jobs.json appears; user 2 is refused new and
     * copy, and the model stays on WS001.
     */
    @Test
    void guardsEachActionWithItsRight() throws Exception {
        String none = run(dir, "--app app1 --schedule 9001 --user 3", "item btn_save", "item btn_run", "item btn_sync");
        assertTrue(none.contains("“保存”操作") && none.contains("“手工执行”操作") && none.contains("error: 同步至调度中心失败。"));
        assertFalse(Files.exists(dir.resolve("store/jobs.json")));
        String saveOnly = run(dir, "--app app1 --schedule 9001 --user 2", "item btn_save_and_new", "item btn_save_and_copy", "show");
        assertTrue(saveOnly.contains("“新增”操作") && saveOnly.contains("“复制”操作") && saveOnly.contains("number=WS001,"));
    }

    /**
     * Saving the copy adds a WS001_copy row that keeps the filter, while the 9001 row stays.
     */
    @Test
    void saveAndNewAndSaveAndCopy() throws Exception {
        assertTrue(run(dir, "--app app1 --schedule 9001", "item btn_save_and_new", "show").contains("model {number=null, name=,"));
        String copy = run(dir, "--app app1 --schedule 9001", "item btn_save_and_copy", "item btn_save", "show");
        assertTrue(copy.contains("number=WS001_copy") && copy.contains("filterCondition={\"filterRow\":[{\"fieldName\":\"amount\""));
        assertTrue(table(dir, "schedules").contains("WS001_copy") && table(dir, "schedules").contains("\"id\" : \"9001\""));
    }

    /**
     * The first and last steps carry a time prefix like the one EngineLog.logNow writes, which has
     * only digits, dashes, colons and T; the middle step has none.
     */
    @Test
    void runsByHand() throws Exception {
        assertTrue(run(dir, "--app app1 --schedule 9001", "item btn_run").contains("success: 手动执行成功。"));
        assertTrue(table(dir, "run_logs").contains("\"status\" : \"Success\""));
        assertTrue(table(dir, "run_logs").matches("(?s).*\\[ \"[-:T0-9]+ 手工执行: 手动执行开始\", \"Manual: 2 rows hit\", \"[-:T0-9]+ 手工执行: 手动执行结束\" ].*"));
    }

    /**
     * Changing the object clears the message type and content, so both are refilled to pass the
     * checks before the run fails on ds_stock.
     */
    @Test
    void showsTheReasonWhenARunFails() throws Exception {
        String out = run(dir, "--app app1 --schedule 9001", "set early_warn 102", "set msg_type message",
                "set msg_single_content 库存不足", "item btn_run");
        assertTrue(out.contains("error: 手动执行失败，原因为：数据源ds_stock不可用。"));
        assertTrue(table(dir, "run_logs").contains("\"status\" : \"Failure\""));
    }

    /**
     * With an app, the lookup is limited to that app's objects; without one, all three are listed.
     */
    @Test
    void filtersTheWarningObjectLookupByApp() throws Exception {
        assertTrue(run(dir, "--app app2", "f7 early_warn").contains("list early_warns {pagetype=extend, refappid=app2}: 201 凭证未审核\n"));
        assertTrue(run(dir, "", "f7 early_warn").contains("{}: 101 采购订单逾期, 102 库存不足, 201 凭证未审核\n"));
    }

    /**
     * Replacing 101 with 102 shows a tip, empties the filter, shows the condition page with 102's
     * fields, takes its data source and clears the message. A new app clears the object, and a
     * first pick on a new page gives no tip.
     */
    @Test
    void keepsRelatedFieldsConsistent() throws Exception {
        String out = run(dir, "--app app1 --schedule 9001", "set early_warn 102", "show", "set biz_app app2", "show");
        assertTrue(out.contains("tip: 预警对象已修改，请重新设置预警内容。") && out.contains("filterCondition={\"filterRow\":[]}"));
        assertTrue(out.contains("bos_ws_condition InContainer {earlyWarnNumber=ew_stock_low, fields=[qty]}"));
        assertTrue(out.contains("early_warn=102, data_source=ds_stock") && out.contains("msg_type=, msg_single_content=null"));
        assertTrue(out.contains("biz_app=app2, early_warn=null"));
        assertFalse(run(dir, "--app app1", "set early_warn 101").contains("tip:"));
    }

    /**
     * 9001 is weekly, so a repeat of 3 gives the weekly-only tip; an hourly repeat of 30 is cut to
     * 23.
     */
    @Test
    void clampsTheRepeatCountPerUnit() throws Exception {
        String out = run(dir, "--app app1 --schedule 9001", "set period_repeat 3", "set period_type hour",
                "set period_repeat 30", "show");
        assertTrue(out.contains("tip: 重复时间单位为周，暂只支持每周重复执行。"));
        assertTrue(out.contains("tip: 重复时间单位为小时，最多只能每23小时重复执行。") && out.contains("period_repeat=23"));
    }

    /**
     * Hour 25 fails the cron check, and a date range swaps the start time field for the time
     * range.
     */
    @Test
    void checksCronAndSwitchesTimeFields() throws Exception {
        String out = run(dir, "--app app1", "set period_type cron", "set period_cron 0 0 25 * * ?",
                "set range_type date_range", "set start_date 2027-01-01", "show");
        assertTrue(out.contains("visible period_cron=true") && out.contains("tip: Cron表达式“0 0 25 * * ?”不正确。"));
        assertTrue(out.contains("visible monitor_start_time=false\nvisible monitor_time_range=true"));
        assertTrue(out.contains("monitor_start_time=2027-01-01"));
    }

    /**
     * The dialog opens on 9001's period, and the returned monthly one is saved as days 1 and 15 of
     * every second month.
     */
    @Test
    void periodDialogRoundTrip() throws Exception {
        String out = run(dir, "--app app1 --schedule 9001", "click monitor_period",
                "return {\"periodType\":\"month\",\"periodRepeat\":2,\"periodPoints\":\"1,15\"}", "item btn_save", "show");
        assertTrue(out.contains("bos_ws_period_dialog Modal {period={\"periodType\":\"week\",\"periodRepeat\":1,\"periodPoints\":\"Monday,Friday\""));
        assertTrue(out.contains("period_type=month, period_repeat=2, period_points=1,15"));
        assertTrue(table(dir, "jobs").contains("\"cron\" : \"0 0 0 1,15 1/2 ?\""));
    }

    /**
     * The two returned receivers are joined by a comma. The single result switches quick
     * processing on, and the merge result, which lacks the flag, leaves it off.
     */
    @Test
    void receiverAndMessageDialogsRoundTrip() throws Exception {
        String out = run(dir, "--app app1 --schedule 9001", "click msg_receiver", "return [\"User\",\"Role\"]",
                "click msg_single_content", "return {\"text\":\"单据{billno}\",\"isQuickProcessing\":true}", "show",
                "click msg_merge_content", "return {\"text\":\"合并\"}", "show");
        assertTrue(out.contains("showForm bos_ws_receiver Modal {dataSource=ds_po, selectedItems=[User]}"));
        assertTrue(out.contains("tree={\"id\":\"ew_po_overdue\"") && out.contains("param_isMergeSendMessage=true"));
        assertTrue(out.contains("msg_receiver=User,Role") && out.contains("msg_single_content=单据{billno}, msg_merge_content=null, quick_processing=true"));
        assertTrue(out.contains("msg_merge_content=合并, quick_processing=false"));
    }

    /**
     * The first run only creates the store folder, so params.json can be written for the next run.
     * With the new scheme, the merge dialog keeps the whole JSON. 201's empty field tree gives a
     * tip yet still opens the dialog.
     */
    @Test
    void newSchemeMergeDialogAndBlankTree() throws Exception {
        run(dir, "--app app2");
        Files.writeString(dir.resolve("store/params.json"), "[{\"id\":\"use_new_warn_scheme\",\"value\":\"true\"}]");
        String out = run(dir, "--app app1 --schedule 9001", "click msg_merge_content", "return {\"text\":\"新\"}", "show");
        assertTrue(out.contains("showForm bos_ws_message_edit Modal") && out.contains("msg_merge_content={\"text\":\"新\"}"));
        String blank = run(dir, "--app app2", "click msg_single_content", "set early_warn 201", "click msg_single_content");
        assertTrue(blank.contains("tip: 请选择监控方案对应的业务预警对象。"));
        assertTrue(blank.contains("tip: 没有获取到预警对象字段信息，请检查预警对象数据源插件。\nshowForm bos_ws_message Modal {message=null, tree=null"));
    }

    /**
     * Answering no keeps the page and its parent cache entry; answering yes closes it and empties
     * that cache.
     */
    @Test
    void asksBeforeClosingWithChanges() throws Exception {
        String out = run(dir, "--app app1 --schedule 9001", "set name 改", "close", "answer no", "show", "close", "answer yes", "show");
        assertTrue(out.contains("confirm: 检测到您有更改内容，是否不保存直接退出？ [name] {yes=直接退出, no=返回编辑}"));
        assertTrue(out.contains("parent cache {9001=bos_warnschedule_detail}\nconfirm:"));
        assertTrue(out.contains("\nclosed\n") && out.endsWith("parent cache {}\n"));
    }

    /**
     * A clean page closes at once and still clears its parent cache entry.
     */
    @Test
    void closesACleanPageAtOnce() throws Exception {
        String out = run(dir, "--app app1 --schedule 9001", "close", "show");
        assertFalse(out.contains("confirm:"));
        assertTrue(out.contains("closed\n") && out.endsWith("parent cache {}\n"));
    }
}
