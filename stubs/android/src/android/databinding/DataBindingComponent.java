// Stand-in for the data binding runtime's component interface (this app's bindings use no custom adapters).
package android.databinding;

public interface DataBindingComponent {
}
