package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.CommandSender;

/** Stand-in for a command sender, the console or a player: keeps every chat line it gets and prints it. */
public class Sender implements CommandSender {
    public final List<String> messages = new CopyOnWriteArrayList<>();
    private final String shownAs;

    public Sender(String shownAs) { this.shownAs = shownAs; }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println(shownAs + message);
    }
}
