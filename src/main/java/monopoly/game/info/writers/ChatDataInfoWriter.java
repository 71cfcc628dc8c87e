/*
 * Renders the lobby chat log as an HTML page: a heading, a message count when there are messages,
 * then one numbered line per message with the sender linked to the user info page. Sender names
 * come from applicationData's user lookup, and both names and message text go through escapeHtml
 * before they are written.
 */
package monopoly.game.info.writers;

import core.ChatMessage;
import core.net.http.HttpRequestData;

import monopoly.data.ApplicationData;
import monopoly.game.info.HtmlInfoWriter;

public class ChatDataInfoWriter extends HtmlInfoWriter {

    private ApplicationData applicationData;

    public ChatDataInfoWriter(ApplicationData applicationData) {
        this.applicationData = applicationData;
    }

    @Override
    public void writeInfo(HttpRequestData httpRequestData) {
        htmlInfoPrinter.h1("Chat back log");

        // The count line and its spacing are written only for a non-empty log, so an empty log
        // yields just the heading.
        if (applicationData.lobbyMessagesLog.size() > 0) {
            htmlInfoPrinter.out("messages count=" + applicationData.lobbyMessagesLog.size());
            htmlInfoPrinter.br();
            htmlInfoPrinter.br();
        }
        // Zero-based index printed before each message, so the third message appears as "2: ...".
        int counter = 0;
        for (ChatMessage chatMessage : applicationData.lobbyMessagesLog) {
            String userName;
            // A sender that applicationData does not hold is shown by its numeric id instead of a
            // name, and the link still points at that id.
            if (applicationData.getUserById(chatMessage.userId) != null) {
                userName = applicationData.getUserById(chatMessage.userId).name;
            } else {
                userName = String.valueOf(chatMessage.userId);
            }
            htmlInfoPrinter.out(counter + ": " + "<a href='info.user?id=" + chatMessage.userId + "'>" +
                    escapeHtml(userName)
                    + "</a>"
                    + ": " + escapeHtml(chatMessage.message));
            htmlInfoPrinter.br();
            counter++;
        }
    }

    /**
     * Replaces the five HTML-special characters with entities and copies all others, so Tom & "Jo"
     * becomes Tom &amp; &quot;Jo&quot;. A null input yields the text null.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
