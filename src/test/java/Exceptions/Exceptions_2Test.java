/*
 * Checks the handler's report text by redirecting System.err into a buffer around one
 * handleException call. One case links an MQException under a JMSException and expects its codes
 * on the report. The other case chains plain exceptions through getCause and expects both messages
 * with no MQ codes.
 */
package Exceptions;

import static org.junit.Assert.*;

import com.ibm.mq.MQException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.jms.JMSException;

import org.junit.Test;

public class Exceptions_2Test
{
    private static String report(Throwable e)
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // Autoflush pushes each println into the buffer, and the finally block restores the real
        // stream even when the handler throws.
        System.setErr(new PrintStream(buffer, true));
        try
        {
            Exceptions_2.getExceptionHandler().handleException(e);
        }
        finally
        {
            System.setErr(err);
        }
        return buffer.toString();
    }

    @Test
    public void reportsLinkedMQExceptionWithItsCodes()
    {
        JMSException jmse = new JMSException("send failed");
        // Completion code 2 and reason code 2035 are the values that the regex below looks for.
        jmse.setLinkedException(new MQException(2, 2035));
        String report = report(jmse);
        assertTrue(report, report.contains("JMSException") && report.contains("send failed"));
        // (?s) lets .* span lines, and \R requires a line end right after each code, so "2" cannot
        // match as the start of a longer number.
        assertTrue(report, report.matches("(?s).*MQException.*Comp code\\s*: 2\\R.*Reason code\\s*: 2035\\R.*"));
    }

    @Test
    public void reportsChainWithoutPrinter()
    {
        String report = report(new IllegalArgumentException("outer", new IllegalStateException("inner")));
        assertTrue(report, report.contains("IllegalArgumentException") && report.contains("outer"));
        assertTrue(report, report.contains("IllegalStateException") && report.contains("inner"));
        assertFalse(report, report.contains("Comp code"));
    }
}
