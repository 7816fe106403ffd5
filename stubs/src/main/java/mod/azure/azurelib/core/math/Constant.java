// Plain stand-in for mod.azure.azurelib.core.math.Constant of AzureLib: only what the mod calls.
package mod.azure.azurelib.core.math;

public class Constant implements IValue {
    private double value;

    public Constant(double value) {
        this.value = value;
    }

    @Override
    public double get() {
        return value;
    }

    public void set(double value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
