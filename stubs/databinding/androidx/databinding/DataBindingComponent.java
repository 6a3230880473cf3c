// Stand-in for DataBindingComponent (androidx.databinding runtime), not served by any registry: only what this app uses.
package androidx.databinding;

/** The app declares no binding adapters, so the component carries nothing. */
public interface DataBindingComponent {
}
