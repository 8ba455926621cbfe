/*
 * Answers each incoming JMS message with a fixed text reply. onMessage resolves a connection
 * factory through JNDI, using the default name unless the message's JNDI_CF property names
 * another, and isForeignUrlName rejects names that carry a URL scheme other than java. It then
 * sends the reply to the message's reply-to destination, correlated with the request's message ID.
 * Every exception goes to the shared Exceptions_2 handler instead of propagating, and the
 * connection is closed in finally whenever it was created.
 */
package ejbs;

import Exceptions.Exceptions_2;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.naming.InitialContext;

public class IVTMDB implements javax.jms.MessageListener,
                               javax.ejb.MessageDrivenBean
{
  //-----------------------------------------------------------------------
  // Instance variables
  //-----------------------------------------------------------------------
  private static final long   serialVersionUID = -8070254332864574796L;
  private static final String sccsid = "@(#) MQMBID sn=p800-003-150612 su=_qnX3MBDeEeW2BZSC_5x4gg pn=com.ibm.mq.connector/IVT/ejbs/IVTMDB.java";

  /**
   * Default factory name, used when the message sets no JNDI_CF property.
   */
  private String cfJNDIName = "java:comp/env/IVTCF";

  //-----------------------------------------------------------------------
  // onMessage
  //-----------------------------------------------------------------------
  public void onMessage(javax.jms.Message message)
  {
    Connection   connection = null;
    Session      session   = null;
    MessageProducer replyProducer = null;

    try
    {
      // The message may name a different connection factory to use
      String cfName = cfJNDIName;
      String tempCf = message.getStringProperty("JNDI_CF");
      if (tempCf != null)
      {
        if (isForeignUrlName(tempCf))
        {
          throw new IllegalArgumentException("The IVTMDB received a message naming an unsupported connection factory: " + tempCf);
        }
        cfName = tempCf;
      }
      InitialContext ic = new InitialContext();
      ConnectionFactory cf = (ConnectionFactory) ic.lookup(cfName);
      Destination replyQueue = message.getJMSReplyTo();

      // The message should have a "ReplyToQ" set
      if(null == replyQueue)
      {
        throw new IllegalArgumentException("The IVTMDB received a message which does not have a replyTo queue set");
      }

      // create the response message
      connection  = cf.createConnection();
      connection.start();
      session   = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
      replyProducer = session.createProducer(replyQueue);
      javax.jms.TextMessage response = session.createTextMessage("IBM WebSphere MQ Java EE Connector Architecture IVT test response message from the WMQ_IVT_MDB");
      // Copying the request's message ID into the reply's correlation ID lets the sender pick out
      // its matching response.
      response.setJMSCorrelationID(message.getJMSMessageID());

      // fire off the response message
      replyProducer.send(response);
    }
    catch (Exception je)
    {
      // The exception is handled here and not rethrown, so onMessage returns normally even for a
      // rejected factory name or a missing reply-to.
      Exceptions_2.getExceptionHandler().handleException(je);
    }
    finally
    {
      // Close the connection if has been established
      if (connection != null)
      {
        try
        {
          // Closing the connection also closes the session and producer created from it, so they
          // need no separate close.
          connection.close();
        }
        catch (JMSException je2)
        {
          Exceptions_2.getExceptionHandler().handleException(je2);
        }
      }
    }
  }

  //-----------------------------------------------------------------------
  // isForeignUrlName
  //-----------------------------------------------------------------------
  private static boolean isForeignUrlName(String name)
  {
    int colon = name.indexOf(':');
    // A colon that is absent (-1) or first (0) means there is no scheme, so the name counts as
    // local.
    if (colon <= 0)
    {
      return false;
    }
    String scheme = name.substring(0, colon);
    return scheme.indexOf('/') < 0 && !"java".equalsIgnoreCase(scheme);
  }

  //-----------------------------------------------------------------------
  // ejbCreate
  //-----------------------------------------------------------------------
  public void ejbCreate()
  {
  }

  //-----------------------------------------------------------------------
  // ejbRemove
  //-----------------------------------------------------------------------
  public void ejbRemove() throws javax.ejb.EJBException
  {
  }

  //-----------------------------------------------------------------------
  // setMessageDrivenContext
  //-----------------------------------------------------------------------
  public void setMessageDrivenContext(javax.ejb.MessageDrivenContext context)
                 throws javax.ejb.EJBException
  {
  }
}
