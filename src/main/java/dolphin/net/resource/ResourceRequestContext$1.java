package dolphin.net.resource;

/* synthetic */class ResourceRequestContext$1 {
}
