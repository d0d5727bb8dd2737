// Stand-in for the UC (9game) game SDK (outside code, not on a registry).
// The order a pay event reports: the game's order number and amount from the pay parameters.
package cn.gundam.sdk.shell.open;

public class OrderInfo {

    private final String cpOrderId;
    private final String amount;

    public OrderInfo(String cpOrderId, String amount) {
        this.cpOrderId = cpOrderId;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "OrderInfo{cpOrderId=" + cpOrderId + ", amount=" + amount + "}";
    }
}
