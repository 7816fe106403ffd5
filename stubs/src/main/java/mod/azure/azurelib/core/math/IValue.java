// Plain stand-in for mod.azure.azurelib.core.math.IValue of AzureLib: only what the mod calls.
package mod.azure.azurelib.core.math;

/** A number that may be worked out each time it is read. */
public interface IValue {
    double get();
}
