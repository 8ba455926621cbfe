package ejbs;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Properties;

import javax.ejb.embeddable.EJBContainer;
import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class IVTMDBTest
{
  private static EJBContainer container;
  private static Connection connection;
  private static Session session;

  @BeforeClass
  public static void start() throws Exception
  {
    Properties p = new Properties();
    p.put("amq", "new://Resource?type=ActiveMQResourceAdapter");
    p.put("amq.BrokerXmlConfig", "broker:(vm://localhost)?useJmx=false&persistent=false");
    p.put("amq.ServerUrl", "vm://localhost");
    // Both factories are bound to the same adapter, so either JNDI name reaches the same broker.
    for (String cf : new String[] {"IVTCF", "OtherCF"})
    {
      p.put(cf, "new://Resource?type=javax.jms.ConnectionFactory");
      p.put(cf + ".ResourceAdapter", "amq");
    }
    p.put(EJBContainer.MODULES, new File("target/classes"));
    container = EJBContainer.createEJBContainer(p);
    connection = new ActiveMQConnectionFactory("vm://localhost").createConnection();
    connection.start();
    session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
  }

  @AfterClass
  public static void stop() throws Exception
  {
    connection.close();
    container.close();
  }

  private static Message send(String cf, Queue replyTo) throws Exception
  {
    Message request = session.createMessage();
    request.setStringProperty("JNDI_CF", cf);
    request.setJMSReplyTo(replyTo);
    session.createProducer(session.createQueue("IVTQueue")).send(request);
    return request;
  }

  private static void assertAnswered(String cf) throws Exception
  {
    // A temporary queue per call keeps one test from reading another test's replies.
    Queue replyTo = session.createTemporaryQueue();
    Message request = send(cf, replyTo);
    // receive returns null after 10 s, and reply.getText then throws, which fails the test.
    TextMessage reply = (TextMessage)session.createConsumer(replyTo).receive(10000);
    assertTrue(reply.getText(), reply.getText().contains("IVT test response message"));
    // send sets the message ID on the request object, and the reply must carry that ID as its
    // correlation ID.
    assertEquals(request.getJMSMessageID(), reply.getJMSCorrelationID());
  }

  // Sends a request and waits for the handler's report on System.err to show the expected text.
  private static void assertReported(String cf, Queue replyTo, String expected) throws Exception
  {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    PrintStream err = System.err;
    System.setErr(new PrintStream(buffer, true));
    try
    {
      send(cf, replyTo);
      // The listener runs on another thread, so this polls for up to about 5 s (100 × 50 ms) and
      // stops as soon as the text appears.
      for (int i = 0; i < 100 && !buffer.toString().contains(expected); i++)
      {
        Thread.sleep(50);
      }
    }
    finally
    {
      System.setErr(err);
    }
    assertTrue(buffer.toString(), buffer.toString().contains(expected));
  }

  @Test
  public void answersEachRequest() throws Exception
  {
    // Sending twice checks that a second request is answered too.
    assertAnswered(null);
    assertAnswered(null);
  }

  @Test
  public void usesLocalFactoryNamedByRequestAndRefusesForeignOne() throws Exception
  {
    assertAnswered("java:openejb/Resource/OtherCF");
    Queue replyTo = session.createTemporaryQueue();
    MessageConsumer consumer = session.createConsumer(replyTo);
    // The report is expected to contain the refused factory name, and no reply may arrive within 1
    // s.
    assertReported("ldap://host/cf", replyTo, "ldap://host/cf");
    assertNull(consumer.receive(1000));
  }

  @Test
  public void reportsRequestWithoutReplyTo() throws Exception
  {
    assertReported(null, null, "does not have a replyTo queue");
  }
}
