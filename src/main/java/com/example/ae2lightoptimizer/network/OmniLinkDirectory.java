/*
 * Keeps links in one mutable list in creation order and finds them by linear scans. createOrGet is
 * the only way a link is added, and it reuses an existing link when name, visibility and, for
 * private links, owner match. Ids are random UUID strings checked against the list, and readers
 * get copies or filtered views rather than the list itself.
 */
package com.example.ae2lightoptimizer.network;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The server's list of omni links. A public link is seen by everyone, a private link only by the
 * player who created it. Links are never deleted or renamed.
 */
public final class OmniLinkDirectory {
    /** Longest accepted name, the same limit the connector screen puts on its name box. */
    public static final int MAX_NAME_LENGTH = 48;

    public enum Visibility { PUBLIC, PRIVATE }

    /** owner is the creator's UUID string, or "" for a link made without a player. */
    public record Link(String id, String name, String owner, Visibility visibility) {
        public boolean visibleTo(String playerUuid) {
            // owner.equals returns false for a null playerUuid, so such a caller sees only public
            // links.
            return visibility == Visibility.PUBLIC || owner.equals(playerUuid);
        }
    }

    private final List<Link> links;

    public OmniLinkDirectory() { this(List.of()); }

    public OmniLinkDirectory(List<Link> links) {
        // The decoded list may be immutable.
        this.links = new ArrayList<>(links);
    }

    /**
     * A snapshot: links added by createOrGet later do not appear in a list already returned.
     */
    public List<Link> links() { return List.copyOf(links); }

    public int size() { return links.size(); }

    /**
     * The link with this name that the owner would see under the same visibility, or a new one.
     * Names are trimmed; a blank or over-long name is rejected.
     */
    public Link createOrGet(String name, Visibility visibility, String owner) {
        // A null name becomes empty so it fails the check below instead of throwing a
        // NullPointerException; strip also removes Unicode whitespace, so "  Base  " is stored as
        // "Base".
        String trimmed = name == null ? "" : name.strip();
        if (trimmed.isEmpty() || trimmed.length() > MAX_NAME_LENGTH) {
            throw new IllegalArgumentException("Invalid link name: " + name);
        }
        for (Link link : links) {
            // Public names are shared by everyone; private names only within one owner.
            if (link.visibility() == visibility && link.name().equals(trimmed)
                    && (visibility == Visibility.PUBLIC || link.owner().equals(owner))) {
                return link;
            }
        }
        String id;
        // Draws again on the rare collision, so ids stay unique within the list.
        do {
            id = UUID.randomUUID().toString();
        } while (get(id) != null);
        Link link = new Link(id, trimmed, owner, visibility);
        links.add(link);
        return link;
    }

    public Link get(String id) {
        for (Link link : links) {
            if (link.id().equals(id)) return link;
        }
        return null;
    }

    public boolean canSee(String id, String playerUuid) {
        Link link = get(id);
        return link != null && link.visibleTo(playerUuid);
    }

    /** The links this player sees, by name (ignoring case), then by id. */
    public List<Link> sortedVisible(String playerUuid) {
        // Example order: "Alpha", "alpha", "beta"; names equal when case is ignored fall back to
        // case-sensitive order, where uppercase sorts first, then to id.
        return links.stream()
                .filter(link -> link.visibleTo(playerUuid))
                .sorted(Comparator.comparing((Link link) -> link.name().toLowerCase(Locale.ROOT))
                        .thenComparing(Link::name)
                        .thenComparing(Link::id))
                .toList();
    }
}
