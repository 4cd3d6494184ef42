/*
 * Carries either a pair of byte arrays or a text string, depending on the constructor used; the
 * fields that constructor skips stay null.
 */
package worker;

public class PayloadData {

    private byte[] firstBytes;

    private byte[] secondBytes;

    private String text;

    public PayloadData(byte[] firstBytes, byte[] secondBytes) {
        this.firstBytes = firstBytes;
        this.secondBytes = secondBytes;
    }

    public PayloadData(String text) {
        this.text = text;
    }

    public byte[] getFirstBytes() {
        return firstBytes;
    }

    public byte[] getSecondBytes() {
        return secondBytes;
    }

    public String getText() {
        return text;
    }
}
