package androidx.databinding;

/**
 * Stand-in for androidx.databinding.DataBindingComponent (databinding-runtime, not served): the
 * component handed to the generated binding classes. The app uses no binding adapters, so it has
 * no members.
 */
public interface DataBindingComponent {
}
