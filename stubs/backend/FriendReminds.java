package backend;

/**
 * Stand-in for the friend remind CGIs that a friend remind push rests on: my_friend_calendar_add
 * puts a remind before each friend named (fuin="a,b"), where my_calendar_new_reminder (NewReminder)
 * finds it.
 */
final class FriendReminds {

	private FriendReminds() {
	}

	static synchronized Object add(Backend.Request r) {
		for (String fuin : r.form.get("fuin").split(",")) {
			NewReminder.waiting(fuin).add(Backend.reply("huin", r.uin, "eid", r.form.get("localflow"), "begin",
					r.form.get("begin"), "type", 60, "onick", r.form.get("my"), "title", r.form.get("content"), "ouin", r.uin));
		}
		return Backend.reply("code", 0);
	}
}
