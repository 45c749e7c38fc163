package app.quicklogin.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Builds the JSON converter that maps the sign-in replies onto their entity classes; the fields are
 * matched by name and unknown keys are ignored.
 */
public class JsonConverterBuilder {

    public Gson create() {
        return new GsonBuilder().create();
    }
}
