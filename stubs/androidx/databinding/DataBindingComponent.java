// Stand-in for DataBindingComponent of androidx.databinding:databinding-runtime (not served here): the
// component that generated bindings receive; this app declares no binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
