package masking;

/** Stand-in for the analytics SDK's masking settings: a matched value is replaced by as many '*'. */
public class SensitiveConfig {

    public String mask(String value) {
        return value == null ? null : value.replaceAll(".", "*");
    }
}
