/*
 * Unit tests of HttpRequest's static parsers on ANSWER, one JSON object with string, number, null,
 * nested-object and array values. parseDataToString returns a key's value as text and "" for a
 * missing key, a null value or input that isn't JSON; parseData returns an array's elements as
 * text and an empty list when the value isn't an array or the input won't parse.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.networkRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static mobile.acx.com.mailbox_visitor.demo_wechat.networkRequest.HttpRequest.parseData;
import static mobile.acx.com.mailbox_visitor.demo_wechat.networkRequest.HttpRequest.parseDataToString;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private static final String ANSWER =
            "{\"result\":\"1\",\"count\":7,\"gone\":null,\"data\":{\"home_id\":\"1001\"},\"log\":[{\"status\":\"1\"},\"x\",3]}";

    @Test
    public void parseDataToStringGivesTheTextOrEmpty() {
        assertEquals("1", parseDataToString(ANSWER, "result"));
        assertEquals("7", parseDataToString(ANSWER, "count"));
        assertEquals("", parseDataToString(ANSWER, "missing"));
        assertEquals("", parseDataToString(ANSWER, "gone"));
        // A body that isn't JSON, such as an HTML error page, gives "" instead of an exception.
        assertEquals("", parseDataToString("<html>502</html>", "result"));
        assertEquals("", parseDataToString("", "result"));
        assertEquals("", parseDataToString(null, "result"));
        // a nested object comes back as JSON text that parses again
        assertEquals("1001", parseDataToString(parseDataToString(ANSWER, "data"), "home_id"));
    }

    @Test
    public void parseDataGivesTheArrayElementsAsTextOrNone() {
        List<String> log = parseData(ANSWER, "log");
        assertEquals(3, log.size());
        // Object elements come back as JSON text that parses again, while a string or number comes
        // back as its own text.
        assertEquals("1", parseDataToString(log.get(0), "status"));
        assertEquals(Arrays.asList("x", "3"), log.subList(1, 3));
        assertTrue(parseData(ANSWER, "missing").isEmpty());
        // "data" holds an object, not an array, so the list is empty.
        assertTrue(parseData(ANSWER, "data").isEmpty());
        assertTrue(parseData("not json", "log").isEmpty());
        assertTrue(parseData(null, "log").isEmpty());
    }
}
