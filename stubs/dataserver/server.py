#!/usr/bin/env python3
"""Stand-in for the app's data server and its image hosts (ads.example, adserver.example,
stickers.example): serves the files beside it, the JSON documents and the images they name, on
port 80 of this machine (or the port given as the first argument), whatever host is asked for.
A POST (the sticker catalogue request) must carry a JSON object of lists of category ids, e.g.
{"prevPublishedCat": [1, 2]}; it is answered with the document like a GET.
Start: python3 stubs/dataserver/server.py [port]
"""
import json, os, sys
from http.server import SimpleHTTPRequestHandler, ThreadingHTTPServer

ROOT = os.path.dirname(os.path.abspath(__file__))


class Handler(SimpleHTTPRequestHandler):
    def __init__(self, *args, **kwargs):
        super().__init__(*args, directory=ROOT, **kwargs)

    def do_POST(self):
        try:
            body = json.loads(self.rfile.read(int(self.headers.get('Content-Length', 0))))
            if not isinstance(body, dict) or not all(
                    isinstance(ids, list) and all(isinstance(i, int) for i in ids) for ids in body.values()):
                raise ValueError('not an object of lists of ids')
        except ValueError as e:
            self.send_error(400, str(e))
            return
        self.log_message('%s %s', self.path, json.dumps(body))
        self.do_GET()


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 80
    ThreadingHTTPServer(('', port), Handler).serve_forever()
