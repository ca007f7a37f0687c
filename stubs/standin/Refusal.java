// Stand-in for the maker's backend (not the real service): a refused call, answered as
// {"responseCode":code,"message":msg,"data":null}.
package standin;

public final class Refusal extends RuntimeException {
    public final int code;

    public Refusal(String msg) {
        this(500, msg);
    }

    public Refusal(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
