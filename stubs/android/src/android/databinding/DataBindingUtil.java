// Stand-in for the data binding runtime's DataBindingUtil: inflates a binding layout and builds its generated binding class.
package android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    /**
     * No default component is installed in this app; the generated classes take null.
     */
    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, getDefaultComponent());
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent, DataBindingComponent bindingComponent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // When attached, inflate returns the parent and the layout's root is its last child.
        View root = attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view;
        return bind(bindingComponent, root, layoutId);
    }

    /**
     * The root's tag "layout/<name>_0" names the layout; its binding class is
     * <package of R>.databinding.<Name in camel case>Binding, built with (component, root).
     */
    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        Object tag = root.getTag();
        if (!(tag instanceof String) || !((String) tag).startsWith("layout/")) {
            throw new IllegalArgumentException("not a binding layout, root tag: " + tag);
        }
        String name = ((String) tag).substring("layout/".length(), ((String) tag).lastIndexOf('_'));
        StringBuilder className = new StringBuilder(root.getResources().getResourcePackageName(layoutId))
                .append(".databinding.");
        for (String part : name.split("_")) {
            if (!part.isEmpty()) {
                className.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        className.append("Binding");
        try {
            Class<?> bindingClass = Class.forName(className.toString(), true, root.getContext().getClassLoader());
            return (T) bindingClass.getConstructor(DataBindingComponent.class, View.class)
                    .newInstance(bindingComponent, root);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("no binding class " + className + " for " + tag, e);
        }
    }
}
