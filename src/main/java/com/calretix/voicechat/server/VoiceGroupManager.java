/*
 * Keeps voice groups in two static maps shared by all callers: groups by cleaned name, and each
 * player UUID to the single group name it belongs to. Every public method is synchronized on the
 * class, so both maps change together and stay consistent. A group lives only while it has
 * members, because the last leave deletes it.
 */
package com.calretix.voicechat.server;

import com.calretix.voicechat.network.GroupListMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public final class VoiceGroupManager {
	private static final Map<String, Group> GROUPS = new HashMap<String, Group>();
	private static final Map<UUID, String> PLAYER_GROUP = new HashMap<UUID, String>();

	private VoiceGroupManager() {}

	public static synchronized boolean create(EntityPlayerMP player, String name, String password) {
		name = clean(name);
		// Fails on a name that cleans to empty, on a taken name, or on a creator already in a
		// group, since create, unlike join, does not leave first.
		if (name.length() == 0 || GROUPS.containsKey(name) || PLAYER_GROUP.containsKey(player.func_110124_au())) return false;
		Group group = new Group(name, password == null ? "" : password);
		group.members.add(player.func_110124_au());
		GROUPS.put(name, group);
		PLAYER_GROUP.put(player.func_110124_au(), name);
		return true;
	}

	public static synchronized boolean join(EntityPlayerMP player, String name, String password) {
		name = clean(name);
		Group group = GROUPS.get(name);
		// The password must match exactly, with null counted as empty, and a failed join keeps the
		// player in their current group.
		if (group == null || !group.password.equals(password == null ? "" : password)) return false;
		// Leaving first keeps each player in at most one group.
		leave(player);
		// leaving may have emptied and unregistered this very group
		GROUPS.put(name, group);
		group.members.add(player.func_110124_au());
		PLAYER_GROUP.put(player.func_110124_au(), name);
		return true;
	}

	public static synchronized void leave(EntityPlayerMP player) {
		UUID id = player.func_110124_au();
		String name = PLAYER_GROUP.remove(id);
		if (name == null) return;
		Group group = GROUPS.get(name);
		if (group != null) {
			group.members.remove(id);
			// Removing the last member deletes the group, which frees its name for create.
			if (group.members.isEmpty()) GROUPS.remove(name);
		}
	}

	/**
	 * Builds the entries for GroupListMessage: the name, whether a non-empty password is set, and
	 * member names.
	 */
	public static synchronized List<GroupListMessage.Entry> list() {
		List<GroupListMessage.Entry> result = new ArrayList<GroupListMessage.Entry>();
		for (Group group : GROUPS.values()) {
			List<String> members = new ArrayList<String>();
			for (UUID id : group.members) {
				MinecraftServer server = MinecraftServer.func_71276_C();
				if (server != null) {
					// A UUID the lookup cannot resolve to a player is left out of the list but
					// stays a member.
					EntityPlayerMP player = server.func_71203_ab().func_177451_a(id);
					if (player != null) members.add(player.func_70005_c_());
				}
			}
			result.add(new GroupListMessage.Entry(group.name, !group.password.isEmpty(), members));
		}
		return result;
	}

	public static synchronized boolean isMemberOfSameGroup(EntityPlayerMP a, EntityPlayerMP b) {
		String ga = PLAYER_GROUP.get(a.func_110124_au());
		// Returns false whenever a is in no group, even if b is also in none.
		return ga != null && ga.equals(PLAYER_GROUP.get(b.func_110124_au()));
	}

	private static String clean(String value) {
		if (value == null) return "";
		// Trims, then strips everything but ASCII letters, digits, underscore and hyphen. For
		// example, " my room! " becomes "myroom". Case is kept, so "Room" and "room" are different
		// groups.
		return value.trim().replaceAll("[^A-Za-z0-9_\\-]", "");
	}

	private static final class Group {
		private final String name;
		private final String password;
		private final Set<UUID> members = new HashSet<UUID>();

		private Group(String name, String password) {
			this.name = name;
			this.password = password;
		}
	}
}
