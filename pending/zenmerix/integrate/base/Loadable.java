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
    public int getOrder();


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
