package http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Header fields in the order they were read, each as a name and a value.
 */
public final class HeaderList {
    public final List<String> names;
    public final List<String> values;

    HeaderList(List<String> names, List<String> values) {
        this.names = Collections.unmodifiableList(names);
        this.values = Collections.unmodifiableList(values);
    }

    public static final class Builder {
        private final List<String> names = new ArrayList<>();
        private final List<String> values = new ArrayList<>();

        /**
         * Adds one "name: value" line. A line without a colon is kept as a value with an empty
         * name; a colon in the first place is part of the name (as HTTP/2 pseudo-headers are).
         */
        public Builder add(String line) {
            int colon = line.indexOf(':', 1);
            if (colon == -1) {
                names.add("");
                values.add(line.trim());
            } else {
                names.add(line.substring(0, colon).trim());
                values.add(line.substring(colon + 1).trim());
            }
            return this;
        }

        public HeaderList build() {
            return new HeaderList(new ArrayList<>(names), new ArrayList<>(values));
        }
    }
}
