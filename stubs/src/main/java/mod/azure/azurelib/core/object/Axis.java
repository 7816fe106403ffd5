// Plain stand-in for mod.azure.azurelib.core.object.Axis of AzureLib: only what the mod calls.
package mod.azure.azurelib.core.object;

public enum Axis {
    X,
    Y,
    Z
}
