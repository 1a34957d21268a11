package demo;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * description :
 *  R.文件里的资源id 可通过R.id.xx直接获取；
 *  但如果需要根据字符名字获取，就需要用到 context.getResources().getIdentifier("xx", "id", context.getPackageName())
 *  该类也提供了其余几种资源id的字符名获取值；
 */
public class ResUtil {

    /**
     * 根据Layout名获取Layout资源id
     *
     * @param context
     * @param name
     * @return
     */
    public static int getLayoutId(Context context, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists in the app
        // package. This applies to every lookup here, so callers must check for 0 before use.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /**
     * 根据string名获取String资源id
     *
     * @param context
     * @param name
     * @return
     */
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * 根据drawable名获取drawable资源id
     *
     * @param context
     * @param name
     * @return
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * 根据anim动画名获取anim资源id
     *
     * @param context
     * @param name
     * @return
     */
    public static int getAnimId(Context context, String name) {
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }

    /**
     * 根据style名获取style资源id
     *
     * @param context
     * @param name
     * @return
     */
    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    /**
     * 根据控件名获取id资源id
     *
     * @param context
     * @param name
     * @return
     */
    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * 根据color名获取color资源id
     * @param context
     * @param name
     * @return
     */
    public static int getColorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    /**
     * 根据array名获取array资源id
     * @param context
     * @param name
     * @return
     */
    public static int getArray(Context context, String name) {
        return context.getResources().getIdentifier(name, "array", context.getPackageName());
    }

    /**
     * 根据raw名获取raw资源id
     * @param context
     * @param name
     * @return
     */
    public static int getRawId(Context context, String name) {
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }

    /**
     * 根据menu名获取menu资源id
     * @param context
     * @param name
     * @return
     */
    public static int getMenuId(Context context, String name) {
        return context.getResources().getIdentifier(name, "menu", context.getPackageName());
    }

    /**
     * Returns the int[] attribute array generated for a declare-styleable of the given name. It
     * returns null if the class or field is missing or any reflection step fails.
     */
    public static final int[] getResourceDeclareStyleableIntArray(Context context, String name) {
        //use reflection to access the resource class
        try {
            // Builds the R class name from the package name, so it only finds R when the generated
            // class sits in the application package.
            Class<?> clazz = Class.forName(context.getPackageName() + ".R$styleable");
            Field[] fields = clazz.getFields();
            for (Field field : fields) {
                if (field.getName().equals(name)) {
                    // The field is static, so it is read with a null instance.
                    return (int[]) field.get(null);
                }
            }
        } catch (Throwable t) {
        }
        return null;
    }
}
