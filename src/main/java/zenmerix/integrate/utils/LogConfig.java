/*
 * Holds the settings of the logging utility: master, console, header, border and file switches,
 * console and file filter levels, tag options, stack depth and offset, and the log directory and
 * file prefix. Values are read through getters. The constructor works out the default log
 * directory from the application's cache folders via AppManager, so the application must be
 * reachable before a LogConfig is built. toString lists every setting, one per line.
 */
package zenmerix.integrate.utils;

import android.os.Environment;
import android.util.Log;
import zenmerix.integrate.manager.AppManager;
import kotlin.jvm.internal.Intrinsics;

public class LogConfig {

    // 日志文件前缀
    private String filePrefix = "util";
    /**
     * Computed in the constructor; every branch ends it with a file separator.
     */
    private String defaultDir;
    /**
     * Explicit log directory; when null, toString shows defaultDir instead.
     */
    private String dir;

    public final boolean isSwitchOn() {
        return switchOn;
    }

    /**
     * 日志总开关, 默认打开
     */
    private boolean switchOn = true;


    /**
     * 控制台日志, 默认打开
     */
    private boolean consoleEnabled = true;

    /**
     * 为 true 时不使用自定义 tag
     */
    private boolean noTag = true;

    public final String getDefaultDir() {
        return defaultDir;
    }

    public final String getDir() {
        return dir;
    }

    public final int getFileFilter() {
        return fileFilter;
    }

    public final String getFilePrefix() {
        return filePrefix;
    }

    /**
     * 日志头总开关
     */
    private boolean headEnabled = true;

    /**
     * 日志边框
     */
    private boolean border = true;

    /**
     * File logging switch; off by default, unlike the console switch.
     */
    private boolean file;

    /**
     * Custom tag; toString prints "null" in its place while noTag is true.
     */
    private String tag;

    private boolean singleTag = true;

    /**
     * 控制台日志过滤级别, 默认 VERBOSE
     */
    private int consoleFilter = Log.VERBOSE;

    /**
     * 文件日志过滤级别, 默认 VERBOSE
     */
    private int fileFilter = Log.VERBOSE;

    /**
     * 嵌套深度
     */
    private int stackDeep = 1;

    /**
     * stackTrace 偏移
     */
    private int stackOffset;

    public LogConfig() {
        if (defaultDir != null) return;
        // Uses the external cache dir plus "log" when the external storage state is "mounted" and
        // that dir exists, otherwise the internal cache dir, giving for example <cacheDir>/log/.
        defaultDir = Intrinsics.areEqual("mounted", Environment.getExternalStorageState()) ?
                AppManager.instance.getApplication().getExternalCacheDir() != null /** 返回应用可以存储文件的外部存储空间*/ ?
                        AppManager.instance.getApplication().getExternalCacheDir() + LogUtils.getFileSeparator() + "log" + LogUtils.getFileSeparator()
                        : AppManager.instance.getApplication().getCacheDir() + LogUtils.getFileSeparator() + "log" + LogUtils.getFileSeparator() :
                AppManager.instance.getApplication().getCacheDir() + LogUtils.getFileSeparator() + "log" + LogUtils.getFileSeparator();
    }


    public final int getConsoleFilter() {
        return consoleFilter;
    }

    public final boolean isConsoleEnabled() {
        return consoleEnabled;
    }

    public final String getTag() {
        return tag;
    }

    public final boolean isFile() {
        return file;
    }

    public final boolean isBorder() {
        return border;
    }

    public final boolean isHeadEnabled() {
        return headEnabled;
    }

    public final boolean isSingleTag() {
        return singleTag;
    }


    public final int getStackDeep() {
        return stackDeep;
    }

    public final int getStackOffset() {
        return stackOffset;
    }

    public final boolean isNoTag() {
        return noTag;
    }


    @Override
    public String toString() {
        // Level names are indexed by filter minus 2, so Log.VERBOSE (2) maps to index 0; a filter
        // below 2 would index out of range.
        return "switch: " + this.switchOn + LogUtils.getLineSeparator() + "console: " + this.consoleEnabled + LogUtils.getLineSeparator() + "tag: " + (this.noTag ? "null" : this.tag) + LogUtils.getLineSeparator() + "head: " + this.headEnabled + LogUtils.getLineSeparator() + "file: " + this.file + LogUtils.getLineSeparator() + "dir: " + (this.dir == null ? this.defaultDir : this.dir) + LogUtils.getLineSeparator() + "filePrefix: " + this.filePrefix + LogUtils.getLineSeparator() + "border: " + this.border + LogUtils.getLineSeparator() + "singleTag: " + this.singleTag + LogUtils.getLineSeparator() + "consoleFilter: " + LogUtils.getLevelNames()[this.consoleFilter - 2] + LogUtils.getLineSeparator() + "fileFilter: " + LogUtils.getLevelNames()[this.fileFilter - 2] + LogUtils.getLineSeparator() + "stackDeep: " + this.stackDeep + LogUtils.getLineSeparator() + "mStackOffset: " + this.stackOffset;
    }

}
