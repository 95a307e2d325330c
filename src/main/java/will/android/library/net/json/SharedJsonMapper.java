package will.android.library.net.json;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.module.kotlin.KotlinModule;

/**
 * The one Jackson mapper that every request and response of the app goes through: fields are
 * read and written directly, Kotlin constructors are understood, unknown properties are skipped.
 */
public class SharedJsonMapper {
    private static ObjectMapper sharedObjectMapper;

    public static synchronized ObjectMapper getSharedObjectMapper() {
        if (sharedObjectMapper == null) {
            ObjectMapper mapper = new ObjectMapper();
            mapper.registerModule(new KotlinModule.Builder().build());
            mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
            sharedObjectMapper = mapper;
        }
        return sharedObjectMapper;
    }
}
