/*
 * Sends one text message to a TCP server and logs the single line it sends back. main reads host,
 * port and message from ClientConfig.properties, lets command-line arguments override them, then
 * connects, writes the message, half-closes the output and reads one reply line. Each step is
 * reported through logMessage to both a log file and standard output. Any IOException ends the run
 * in main's outer catch.
 */
package client;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class EmpClient {
    static Logger logger = Logger.getLogger("ClientLog");
    static FileHandler fh;
    static InputStream input = null;
    /**
     * Filled only in main. getProperty reads it, so it must be loaded before getProperty is first
     * called.
     */
    static Properties prop;

    public static void main(String[] args) 
    {
        try {
            // Runs first so that every later logMessage call also reaches ClientLogFile.log.
            prepairLogger();

            prop = new Properties();
            input = new FileInputStream("ClientConfig.properties");
            try {
                prop.load(input);
            } finally {
                input.close();
            }
            
            // The config values act as defaults. For example, with port 5000 in the file and
            // arguments "host1 6000", PORT becomes 6000 and msg keeps the file's INPUT.
            int PORT = Integer.parseInt(getProperty("JAVA_SERVER_PORT"));
            String HOST= getProperty("JAVA_SERVER_NAME");
            String msg = getProperty("INPUT");

            // One argument overrides the host only. More than three arguments fall back to the
            // config values.
            if (args.length > 0 && args.length < 3) {
                // args: SERVER_NAME SERVER_PORT 
                HOST = args[0];
                if (args.length == 2) {
                    PORT = Integer.parseInt(args[1]);
                }
            } else if(args.length == 3){
                // args: SERVER_NAME SERVER_PORT INPUT
                HOST = args[0];
                PORT = Integer.parseInt(args[1]);
                msg = args[2];
            }
            // Checked after the overrides, so a third argument can supply a message the config
            // lacks.
            if (msg == null) {
                throw new IOException("No INPUT in ClientConfig.properties or on the command line");
            }
           
            logMessage(" Communicating with Server :" + HOST + " , on port:" + PORT);

            Socket socket;
            try {
                socket = new Socket(HOST, PORT);
                logMessage("Socket Connection Created Successfully");
            }
            catch (IOException ioe) {
                logMessage("Excepion on Socket Creation :" + ioe.getMessage());
                System.out.println(">>>");
                System.out.println(ioe.getMessage());
                System.out.println(">>>");
                // Rethrown so the outer catch also logs it and prints the stack trace.
                throw ioe;
            }
            
            
            // Closed here too when sending or receiving fails.
            try (socket) {
                logMessage("Sending Data To Server : " + msg);

                OutputStream os = socket.getOutputStream();

                // Encoded with the platform default charset, so the server must decode with the
                // same one.
                byte[] bytes = msg.getBytes();

                for (int i = 0; i < bytes.length; i++) {
                    os.write(bytes[i]);
                }

                os.flush();
                // Signals end of stream to the server while keeping the input side open for the
                // reply.
                socket.shutdownOutput();

                logMessage("Data sent successfully to server ");

                // receive data from server
                logMessage("******* receiving data from server process ");

                InputStream inputStream = socket.getInputStream();
                logMessage("got input stream ");

                InputStreamReader reader = new InputStreamReader(inputStream);
                logMessage("got input stream reader ");

                BufferedReader soc_in = new BufferedReader(reader);

                logMessage("getting  data from server");

            
                // Only the first line is read. If the server closes without sending anything, this
                // is null and is logged as "null".
                String successCode = soc_in.readLine();
            
                logMessage("recieved data from server: " + successCode);
            
            
                socket.close();

                logMessage("closing connection with server");
            }

        } catch (IOException ioe) {
            logMessage("Exception OCCURES: " + ioe.getMessage());
            ioe.printStackTrace();
        }
    }

    private static void logMessage(String msg) {
        logger.info(msg);
        System.out.println(msg);
    }

    private static String getProperty(String key) {
        return prop.getProperty(key);
    }

    /**
     * Failures are printed and not rethrown. Logging then continues without the file handler.
     */
    private static void prepairLogger() {
        try {
            fh = new FileHandler("ClientLogFile.log");
            logger.addHandler(fh);
            fh.setFormatter(new SimpleFormatter());

            logger.info("Logger initiated ");
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
