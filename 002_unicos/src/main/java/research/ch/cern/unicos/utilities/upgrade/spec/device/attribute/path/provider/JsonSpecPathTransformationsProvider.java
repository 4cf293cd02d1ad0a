/*
 * Builds the per-device-type lists of spec path transformations from JSON text. The JSON is an
 * object whose keys are device type names and whose values are arrays of transformation objects.
 * Each object's "type" field picks the Simple, Wildcard or Merge class, and its "match" and "to"
 * fields feed that class's constructor. Parsing runs anew on every call to transformations, and
 * any failure goes to the exception consumer instead of being thrown.
 */
package research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.provider;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.MergeSpecPathTransformation;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.SimpleSpecPathTransformation;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.SpecPathTransformation;
import research.ch.cern.unicos.utilities.upgrade.spec.device.attribute.path.WildcardSpecPathTransformation;

public class JsonSpecPathTransformationsProvider implements SpecPathTransformationsProvider {

  /**
   * The raw JSON is kept as given and parsed again on each transformations call, so no result is
   * cached.
   */
  private final String json;
  private final Consumer<Exception> exceptionConsumer;

  public JsonSpecPathTransformationsProvider(String json, Consumer<Exception> exceptionConsumer) {
    this.json = json;
    this.exceptionConsumer = exceptionConsumer;
  }

  @Override
  public Map<String, List<SpecPathTransformation>> transformations() {
    // Any exception, such as a JSON syntax error or a key mapped to null, goes to the consumer and
    // yields an empty map, so callers get no transformations at all rather than a partial set.
    try {
      return removeNulls(this.parse(json));
    } catch (Exception e) {
      exceptionConsumer.accept(e);
      return Collections.emptyMap();
    }
  }

  private Map<String, List<SpecPathTransformation>> parse(String json) throws JsonProcessingException {
    // A fresh mapper on each call ignores extra fields in transformation objects, and its mixins
    // supply the Jackson annotations for the transformation classes from this file; the target
    // type is Map<String, List<SpecPathTransformation>>.
    return new ObjectMapper()
        .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
        .addMixIn(SpecPathTransformation.class, JacksonConfiguration.SpecPathTransformationMixin.class)
        .addMixIn(SimpleSpecPathTransformation.class, JacksonConfiguration.SimpleSpecPathTransformationMixin.class)
        .addMixIn(WildcardSpecPathTransformation.class, JacksonConfiguration.WildcardSpecPathTransformationMixin.class)
        .addMixIn(MergeSpecPathTransformation.class, JacksonConfiguration.MergeSpecPathTransformationMixin.class)
        .readValue(json, TypeFactory.defaultInstance().constructMapType(Map.class,
            TypeFactory.defaultInstance().constructType(String.class),
            TypeFactory.defaultInstance().constructCollectionType(List.class, SpecPathTransformation.class)));
  }

  // Unknown transformation types are read as null and dropped here.
  private Map<String, List<SpecPathTransformation>> removeNulls(Map<String, List<SpecPathTransformation>> stringListMap) {
    // Rewrites each entry's list in place through setValue, then copies the entries into a new
    // map; a key whose value is JSON null makes getValue().stream() throw, and transformations
    // catches that.
    return stringListMap
        .entrySet()
        .stream()
        .peek(entry -> entry.setValue(entry.getValue().stream().filter(Objects::nonNull).collect(Collectors.toList())))
        .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
  }

  private static class JacksonConfiguration {

    /**
     * The "type" field selects the subclass by name; with defaultImpl Void, an object whose type
     * is missing or unrecognised is read as null instead of failing the whole parse.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", defaultImpl = Void.class)
    @JsonSubTypes({
        @JsonSubTypes.Type(value = SimpleSpecPathTransformation.class, name = "Simple"),
        @JsonSubTypes.Type(value = WildcardSpecPathTransformation.class, name = "Wildcard"),
        @JsonSubTypes.Type(value = MergeSpecPathTransformation.class, name = "Merge"),
    })
    private static class SpecPathTransformationMixin {
    }

    private static class SimpleSpecPathTransformationMixin {
      /**
       * These constructor bodies never run: Jackson matches each annotated signature to the target
       * class's constructor with the same parameter types and passes in the named JSON fields, so
       * {"type":"Simple","match":"a","to":"b"} supplies the arguments "a" and "b".
       */
      @JsonCreator
      public SimpleSpecPathTransformationMixin(@JsonProperty("match") String match,
                                               @JsonProperty("to") String to) {
      }
    }

    private static class WildcardSpecPathTransformationMixin {
      @JsonCreator
      public WildcardSpecPathTransformationMixin(@JsonProperty("match") String match,
                                               @JsonProperty("to") String to) {
      }
    }
    private static class MergeSpecPathTransformationMixin {
      /**
       * Unlike the other two mixins, match here is a JSON array of strings, for example
       * "match":["a","b"], while to stays a single string.
       */
      @JsonCreator
      public MergeSpecPathTransformationMixin(@JsonProperty("match") List<String> match,
                                               @JsonProperty("to") String to) {
      }
    }
  }
}
