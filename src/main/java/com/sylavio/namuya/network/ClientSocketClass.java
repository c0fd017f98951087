/*
 * Handles one accepted connection on its own thread. It reads every line the peer sends until the
 * peer closes its side, parses the joined text as a JSON object with an ORDER_NO string and a DATA
 * array, and fills an ItemOrder with up to six product names and quantities. The order number is
 * logged, then the order is handed to the main screen's goShow on the UI thread, and any exception
 * is shown there as a toast. The socket is closed in the finally block whatever the outcome.
 */
package com.sylavio.namuya.network;

import com.sylavio.namuya.ConstClass;
import com.sylavio.namuya.ItemOrder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

import org.json.JSONArray;
import org.json.JSONObject;

//--------------- 소켓 중지되면 이 스레드도 중지됨.
public class ClientSocketClass extends Thread
{
    /**
     * Used only by this thread and closed in the finally block once the request is handled.
     */
    private Socket m_Socket;

    ClientSocketClass(Socket pSocket)
    {
        m_Socket = pSocket;
    }

    public void run()
    {
        try
        {
            InputStreamReader isr = new InputStreamReader(m_Socket.getInputStream(), "UTF-8");
            BufferedReader in = new BufferedReader(isr);

            // read the whole request until the peer closes its side
            String jsonStr = "";
            while (true)
            {
                // readLine strips line terminators, so lines are joined with nothing between them:
                // {"A":, a newline, then 1} becomes {"A":1}.
                String recv = in.readLine();
                if (recv == null)
                    break;

                jsonStr = jsonStr + recv;
            }

            // A peer that connects and closes without sending anything gets no parse, no log entry
            // and no toast.
            if (jsonStr==null || jsonStr.isEmpty())
            {
                in.close();
                isr.close();
                return;
            }

            // Malformed JSON or a missing ORDER_NO, DATA, PROD_NM or PROD_QTY key throws
            // JSONException, which is caught below and toasted as "Err_" plus its message.
            JSONObject jsonObject = new JSONObject(jsonStr);

            String orderNo = jsonObject.getString("ORDER_NO");
            JSONArray jArray = jsonObject.getJSONArray("DATA");

            ItemOrder orderItem = new ItemOrder();

            orderItem.No = orderNo;
            ConstClass._MAIN.addToLog("CALL_" + orderItem.No);

            // Only indices 0 to 5 fill Menu1..Menu6. From the seventh entry on, each entry is
            // still fetched as an object but not stored. With fewer than six entries, the unused
            // slots keep whatever ItemOrder starts with.
            for (int i=0;i < jArray.length(); i++)
            {
                JSONObject oneObject = jArray.getJSONObject(i);

                if (i == 0)
                {
                    orderItem.Menu1 = oneObject.getString("PROD_NM");
                    orderItem.MenuQuantity1 = oneObject.getString("PROD_QTY");
                }

                if (i == 1)
                {
                    orderItem.Menu2 = oneObject.getString("PROD_NM");
                    orderItem.MenuQuantity2 = oneObject.getString("PROD_QTY");
                }

                if (i == 2)
                {
                    orderItem.Menu3 = oneObject.getString("PROD_NM");
                    orderItem.MenuQuantity3 = oneObject.getString("PROD_QTY");
                }

                if (i == 3)
                {
                    orderItem.Menu4 = oneObject.getString("PROD_NM");
                    orderItem.MenuQuantity4 = oneObject.getString("PROD_QTY");
                }

                if (i == 4)
                {
                    orderItem.Menu5 = oneObject.getString("PROD_NM");
                    orderItem.MenuQuantity5 = oneObject.getString("PROD_QTY");
                }

                if (i == 5)
                {
                    orderItem.Menu6 = oneObject.getString("PROD_NM");
                    orderItem.MenuQuantity6 = oneObject.getString("PROD_QTY");
                }
            }

            // On the UI thread, as the board's timers are, so two orders never change the board at once.
            ConstClass._MAIN.runOnUiThread(() -> ConstClass._MAIN.goShow(orderItem));

            in.close();
            isr.close();
        }
        catch (final Exception ex)
        {
            // The exception is final so the anonymous Runnable can capture it for the toast.
            ConstClass._MAIN.runOnUiThread(new Runnable()
            {
               public void run()
               {
                   ConstClass._MAIN.toastMessage("Err_" + ex.getMessage());
               }
            });
        }
        finally
        {
            try { m_Socket.close(); } catch (Exception e) { }
        }
    }
}
