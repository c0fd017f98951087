/*
 * Listens on ConstClass._PORT on its own thread and starts a new ClientSocketClass thread for each
 * accepted connection. startServer binds before starting the thread, so a bind failure returns to
 * the caller as an error string rather than ending a running thread. An empty string means the
 * server started.
 */
package com.sylavio.namuya.network;

import android.widget.Toast;

import com.sylavio.namuya.ConstClass;
import com.sylavio.namuya.UtilClass;

import java.net.ServerSocket;
import java.net.Socket;

public class ServerClass  extends Thread
{
    private ServerSocket m_ServerSocket;
    private boolean m_Run = false;

    public String startServer()
    {
        try
        {
            m_ServerSocket = new ServerSocket(ConstClass._PORT);
            // A Thread can be started once, so a second startServer call throws here or at the
            // bind and returns an error string.
            this.start();
            return "";
        }
        catch (Exception ex)
        {
            return UtilClass.toErrorStr(ex);
        }
    }

    public void run()
    {
        try
        {
            m_Run = true;
            while (m_Run)
            {
                // Blocks until a client connects. An exception here leaves the loop, toasts on the
                // UI thread and closes the listener, after which no further connections are
                // accepted.
                Socket pSocket = m_ServerSocket.accept();
                new ClientSocketClass(pSocket).start();
            }
        }
        catch (final Exception ex)
        {
            ConstClass._MAIN.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    Toast.makeText(ConstClass._MAIN, "SERVER : " + UtilClass.toErrorStr(ex), Toast.LENGTH_SHORT).show();
                }
            });
        }
        finally
        {
            try { m_ServerSocket.close(); } catch (Exception e) { }
        }
    }
}
