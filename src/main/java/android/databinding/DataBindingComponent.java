package android.databinding;

/**
 * What the data-binding compiler generates for each app: the bindings take it in their
 * constructors and bind methods. This app declares no binding adapters with instances, so it has
 * no methods.
 */
public interface DataBindingComponent {
}
