package zenmerix.integrate.base;

import android.os.Bundle;

import zenmerix.integrate.utils.ContentLayout;

/**
 * Desc: 可视化功能加载
 */
public interface Loadable {

    /**
     * 视图的加载顺序
     * (可用于处理视图顺序影响数据加载顺序的问题)
     *
     * @return 顺序值,-1:不重写
     */
    public default int getOrder() {
        return -1;
    }

    /**
     * The layout to show: the value of the class's ContentLayout annotation, or -1 (no layout)
     * when the class has none.
     */
    public default int getLayoutId() {
        ContentLayout layout = getClass().getAnnotation(ContentLayout.class);
        return layout != null ? layout.value() : -1;
    }

    /**
     * Runs the init steps in order once the layout is in place and initView has run: initConfig,
     * initContent. The base classes call initView themselves, so an override of initData never
     * skips it.
     */
    public default void initData(Bundle savedInstanceState) {
        initConfig(savedInstanceState);
        initContent(savedInstanceState);
    }

    public default void initConfig(Bundle savedInstanceState) {
    }

    public default void initView(Bundle savedInstanceState) {
    }

    public default void initContent(Bundle savedInstanceState) {
    }

    /**
     * Runs after initData, when the steps that depend on the data set up there can start.
     */
    public default void onPostInit(Bundle savedInstanceState) {
    }


    /**
     * 视图的加载顺序
     * (可用于处理视图顺序影响数据加载顺序的问题)
     */
    public static final class OrderHelper {
        /**
         * Returns getOrder() unless it is -1. In that case it falls back to the ContentLayout
         * annotation value, and the result stays -1 when neither gives an order.
         */
        public static int resolveOrder(Loadable target) {
            int order = target.getOrder();
            if (order == -1) {
                if (target.getClass().isAnnotationPresent(ContentLayout.class)) {
                    order = target.getClass().getAnnotation(ContentLayout.class).value() != -1 ? target.getClass().getAnnotation(ContentLayout.class).value() : -1;
                }
            } else {
                order = target.getOrder();
            }
            return order;
        }


        /**
         * Always returns -1, whatever the target is.
         */
        public static int defaultOrder(Loadable target) {

            return -1;
        }

        public static void saveState(Loadable target, Bundle outState) {
        }

        public static void restoreState(Loadable target, Bundle outState) {

        }
    }
}
